package com.pritelor.library.feature.notes.view

import app.actions.api.Action
import app.actions.api.ActionType
import app.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.view.ScheduleItemViewModelTransformer
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/** An attendee's note in the schedule, on its [day]. */
data class ScheduleNoteItem(override val id: ObjectIdentifier, override val day: ZonedDateTime?, val text: String?) : ScheduleItem

/** The row of a note. */
data class ScheduleNoteViewModel(override val id: ObjectIdentifier, override val day: ZonedDateTime?, val text: String?) : ScheduleViewModel

/** Makes the row of a note in the schedule. */
open class ScheduleNoteItemViewModelTransformer : ScheduleItemViewModelTransformer<ScheduleNoteItem, ScheduleNoteViewModel> {
    override val itemClass = ScheduleNoteItem::class

    override fun createViewModel(item: ScheduleNoteItem, sectionViewModel: ScheduleSectionViewModel, actions: Map<ActionType, Action>?) =
        ScheduleNoteViewModel(item.id, sectionViewModel.date, item.text)
}
