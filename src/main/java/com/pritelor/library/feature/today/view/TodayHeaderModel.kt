/*
 * Data for the today header: an optional greeting, optional background images and carousel cards,
 * which default to empty.
 */
package com.pritelor.library.feature.today.view

import com.pritelor.library.feature.today.data.ImageAsset

data class TodayHeaderModel(
    val greeting: String? = null,
    val backgroundImage: List<ImageAsset>? = null,
    val cards: List<CarouselCardVM> = emptyList()
) {
    override fun toString(): String =
        "TodayHeaderVM(greeting=$greeting, backgroundImage=$backgroundImage, cards=$cards)"
}
