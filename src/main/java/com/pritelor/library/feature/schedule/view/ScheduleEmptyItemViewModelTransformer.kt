/*
 * Turns a page's empty-group item into an anonymous empty-day row bound to the section it sits
 * under, so each section gets its own row.
 */
package com.pritelor.library.feature.schedule.view

import app.actions.api.Action
import app.actions.api.ActionType
import app.schedule.api.domain.model.EmptyScheduleItem
import com.pritelor.library.feature.schedule.view.model.ScheduleEmptyDayViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import org.threeten.bp.ZonedDateTime

/** Makes the row of a group that has nothing to show (its page's [EmptyScheduleItem]). */
open class ScheduleEmptyItemViewModelTransformer : ScheduleItemViewModelTransformer<EmptyScheduleItem, ScheduleEmptyDayViewModel> {
    override val itemClass = EmptyScheduleItem::class

    override fun createViewModel(item: EmptyScheduleItem, sectionViewModel: ScheduleSectionViewModel, actions: Map<ActionType, Action>?) =
        object : ScheduleEmptyDayViewModel {
            // Pairing the item's id with the section's id keeps the rows distinct when one empty
            // item sits under two sections.
            override val id: Any = item.id to sectionViewModel.id
            // Null under the header of items with no day.
            override val day: ZonedDateTime? = sectionViewModel.date
        }
}
