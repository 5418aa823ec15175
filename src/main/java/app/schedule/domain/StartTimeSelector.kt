/*
 * Primary sort key for schedule items: returns each item's start time unchanged.
 */
package app.schedule.domain

import app.schedule.api.domain.model.TemporalScheduleItem
import org.threeten.bp.ZonedDateTime

internal object StartTimeSelector : Function1<TemporalScheduleItem, ZonedDateTime> {
    override fun invoke(it: TemporalScheduleItem): ZonedDateTime = it.startTime
}
