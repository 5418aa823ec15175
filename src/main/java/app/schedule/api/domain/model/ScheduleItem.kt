package app.schedule.api.domain.model

import core.model.Identifiable
import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * One row of the schedule list: its object id and the day it falls on (null for items without
 * a day, which the day grouping puts into a group of their own).
 */
interface ScheduleItem : Identifiable {
    override val id: ObjectIdentifier

    val day: ZonedDateTime?
}
