package com.pritelor.library.feature.today

import androidx.lifecycle.ViewModelProvider
import app.schedule.api.domain.model.ActionItem
import app.share.ShareableContent
import com.pritelor.library.feature.schedule.view.adapter.ScheduleDateFormatter
import com.pritelor.library.feature.today.view.CarouselCardVM
import com.pritelor.library.feature.today.view.CarouselAdapter
import com.pritelor.library.feature.today.view.TodayHeaderModel
import com.pritelor.library.feature.today.view.TodayViewIntent
import core.model.ObjectType
import io.reactivex.Observable

/**
 * The Today screen's parts: its view model, the header with its cards, and the cards' adapter.
 */
interface TodayComponent : ShareableContent {

    fun viewModelFactory(): ViewModelProvider.Factory

    /** The header with the carousel's cards, anew whenever they change. */
    fun cards(): Observable<TodayHeaderModel>

    /** Draws the carousel's cards; a card's press is handed to [onClick]. */
    fun cardRenderer(onClick: (TodayViewIntent) -> Unit): CarouselAdapter

    /** Maps the carousel's items of [type] (a feature's own, such as the meetings) to their cards. */
    fun register(type: ObjectType, mapper: (ScheduleDateFormatter, ActionItem) -> CarouselCardVM)
}
