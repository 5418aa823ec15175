/*
 * Maps an invited session to the ordinary session row type, taking its title, times and room, with
 * no TBA flag, attributes, link or picture.
 */
package com.pritelor.library.feature.schedule.view

import app.actions.api.Action
import app.actions.api.ActionType
import app.schedule.domain.model.DefaultInviteSessionItem
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel

/** Makes the session row of a session the attendee is invited to. */
open class ScheduleInviteSessionItemViewModelTransformer :
    ScheduleItemViewModelTransformer<DefaultInviteSessionItem, ScheduleSessionViewModel> {
    override val itemClass = DefaultInviteSessionItem::class

    /**
     * Null actions become an empty map because the row's actions field is non-null; isTba is
     * always false here.
     */
    override fun createViewModel(item: DefaultInviteSessionItem, sectionViewModel: ScheduleSectionViewModel,
                                 actions: Map<ActionType, Action>?) =
        ScheduleSessionViewModel(item.id, item.title, item.startTime, item.endTime, false, item.room,
            actions ?: emptyMap(), sectionViewModel, emptyMap(), null, null)
}
