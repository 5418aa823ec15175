package app.schedule.domain.model

import app.schedule.api.domain.model.ScheduleItem
import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * The free time on [day] from [start] to [end] in which [count] nested items take place.
 */
data class GapItem(
    override val id: ObjectIdentifier,
    override val day: ZonedDateTime,
    val start: ZonedDateTime,
    val end: ZonedDateTime,
    val count: Int
) : ScheduleItem
