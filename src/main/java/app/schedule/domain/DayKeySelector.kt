package app.schedule.domain

import app.schedule.api.domain.model.ScheduleItem
import app.schedule.api.domain.model.SessionGroup
import app.schedule.domain.model.DayGroup
import app.schedule.domain.model.NoDayGroup

/**
 * [Function1] for creating a [DayGroup] on a [ScheduleItem] to make a group by day of the [SessionGroup] sessions
 * Items without a day get [NoDayGroup]
 */
object DayKeySelector : Function1<ScheduleItem, SessionGroup> {

    override fun invoke(scheduleItem: ScheduleItem): SessionGroup {
        // The day is read once, so the null check and DayGroup use the same value.
        scheduleItem.day.let {
            if (it != null) {
                return DayGroup(it)
            }
        }

        // A single shared object, so all undated items fall into one group.
        return NoDayGroup
    }
}
