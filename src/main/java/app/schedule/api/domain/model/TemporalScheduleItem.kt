package app.schedule.api.domain.model

import app.filters.dates.Bounded
import app.filters.dates.TemporalFilterable
import org.threeten.bp.ZonedDateTime

/**
 * A schedule item with a title and a start and end time. [day] is the start truncated to
 * midnight; [startTime], [endTime] and [date] read [start], [end] and [day]. Filters test it by
 * its start and end.
 */
interface TemporalScheduleItem : ScheduleItem, Bounded, TemporalFilterable {
    val title: String?

    override val day: ZonedDateTime

    override val start: ZonedDateTime

    override val end: ZonedDateTime

    val startTime: ZonedDateTime
        get() = start

    val endTime: ZonedDateTime
        get() = end

    val date: ZonedDateTime
        get() = day

    /** The Today carousel shows the items of highest priority first; all rank alike by default. */
    val priority: Int
        get() = 0
}
