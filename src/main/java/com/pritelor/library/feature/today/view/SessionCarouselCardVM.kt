/*
 * Session carousel card data, where time holds the visible text first and its accessibility
 * description second.
 */
package com.pritelor.library.feature.today.view

import app.actions.api.Action
import app.actions.api.ActionType
import core.model.ObjectIdentifier

data class SessionCarouselCardVM(
    override val id: ObjectIdentifier,
    val time: Pair<String, String>,
    val body: String,
    val actions: Map<ActionType, Action>?,
) : CarouselCardVM
