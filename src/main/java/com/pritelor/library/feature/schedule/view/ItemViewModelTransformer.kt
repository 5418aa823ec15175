/*
 * Converts a session domain item into a session view model and attaches the section it belongs to.
 * It copies the item's id, title, times, room and links. Missing actions and missing extra data
 * become empty maps, so the view model never holds null for either.
 */
package com.pritelor.library.feature.schedule.view

import app.actions.api.Action
import app.actions.api.ActionType
import app.schedule.domain.model.DefaultSessionItem as Session
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionItem
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel

open class ItemViewModelTransformer : ScheduleItemViewModelTransformer<Session, ScheduleSessionItem> {
    /**
     * ScheduleViewModelTransformer keys its registry on this class, and only items of exactly this
     * runtime class reach createViewModel.
     */
    override val itemClass = Session::class

    override fun createViewModel(item: Session,
                                 sectionViewModel: ScheduleSectionViewModel,
                                 actions: Map<ActionType, Action>?): ScheduleSessionItem {
        return ScheduleSessionViewModel(
                item.id,
                item.title,
                item.startTime,
                item.endTime,
                false,
                item.room,
                actions ?: emptyMap(),
                sectionViewModel,
                item.extraData ?: emptyMap(),
                item.url, item.imageUrl)
    }
}
