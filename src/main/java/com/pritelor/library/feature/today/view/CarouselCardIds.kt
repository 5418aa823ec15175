package com.pritelor.library.feature.today.view

/** The id of the schedule card, the card the carousel starts and ends with. */
object CarouselOrigin

/** The id of the sign-in card, the same card across updates. */
object LoginCardId
