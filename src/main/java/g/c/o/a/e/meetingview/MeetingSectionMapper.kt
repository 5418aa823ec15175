/*
 * Turns each MeetingItem in a schedule section into a ScheduleMeetingViewModel, copying id, start,
 * end and venue, turning a null title into an empty string and giving the view model an empty
 * action map.
 */
package g.c.o.a.e.meetingview

import app.actions.api.Action
import app.actions.api.ActionType
import app.core.library.feature.meetings.data.items.MeetingItem
import schedule.meeting.viewmodel.MeetingViewModel
import com.pritelor.library.feature.meetings.schedule.viewmodel.ScheduleMeetingViewModel
import com.pritelor.library.feature.schedule.view.ScheduleItemViewModelTransformer
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel

open class MeetingSectionMapper :
    ScheduleItemViewModelTransformer<MeetingItem, MeetingViewModel> {
    override val itemClass = MeetingItem::class

    override fun createViewModel(item: MeetingItem, sectionViewModel: ScheduleSectionViewModel, map: Map<ActionType, Action>?): MeetingViewModel =
        ScheduleMeetingViewModel(item.id, item.title.orEmpty(), item.start, item.end, item.venue, sectionViewModel, emptyMap())
}
