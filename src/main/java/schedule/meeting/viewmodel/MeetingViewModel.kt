package schedule.meeting.viewmodel

import app.actions.api.Action
import app.actions.api.ActionType
import com.pritelor.library.feature.schedule.view.model.ChangePayloadItem
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * A meeting's row in a schedule list: its name, time, place, the section it is under. A changed
 * row rebinds only what [diff] finds changed.
 */
interface MeetingViewModel : ScheduleViewModel, ChangePayloadItem {
    override val id: ObjectIdentifier
    val title: String
    val timeStart: ZonedDateTime?
    val timeStop: ZonedDateTime?
    val venue: String?
    val section: ScheduleSectionViewModel
    val extraData: Map<String, Any>?
    val actions: Map<ActionType, Action>

    override val day: ZonedDateTime?
        get() = section.date

    /** The new values of what differs in [item]; null when nothing does or it is no meeting row. */
    fun diff(item: ScheduleViewModel): Map<String, Any?>?

    override fun changePayload(newItem: ChangePayloadItem): Any? = (newItem as? ScheduleViewModel)?.let { diff(it) }
}
