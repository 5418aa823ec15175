package app.schedule.api.domain.model

import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * Keeps an [item] in the list without showing it as a regular entry (e.g. a session that does not
 * pass the current filter); id and day are the wrapped item's.
 */
data class WrappedScheduleItem(val item: ScheduleItem) : ScheduleItem {
    override val id: ObjectIdentifier
        get() = item.id

    override val day: ZonedDateTime?
        get() = item.day
}
