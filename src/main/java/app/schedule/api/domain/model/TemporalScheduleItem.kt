package app.schedule.api.domain.model

import org.threeten.bp.ZonedDateTime

/**
 * A schedule item with a title and a start and end time. [day] is the start truncated to
 * midnight; [startTime], [endTime] and [date] read [start], [end] and [day].
 */
interface TemporalScheduleItem : ScheduleItem {
    val title: String?

    override val day: ZonedDateTime

    val start: ZonedDateTime

    val end: ZonedDateTime

    val startTime: ZonedDateTime
        get() = start

    val endTime: ZonedDateTime
        get() = end

    val date: ZonedDateTime
        get() = day
}
