/*
 * Temporal carousel card data. The uri defaults to null, and a card with no uri ignores root
 * clicks in TemporalCarouselCardVH.
 */
package com.pritelor.library.feature.today.view

import android.net.Uri
import app.actions.api.Action
import app.actions.api.ActionType
import core.model.ObjectIdentifier

data class TemporalCarouselCardVM(
    override val id: ObjectIdentifier,
    val time: Pair<String, String>,
    val body: String,
    val actions: Map<ActionType, Action>?,
    val uri: Uri? = null
) : CarouselCardVM
