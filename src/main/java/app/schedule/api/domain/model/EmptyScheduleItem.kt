package app.schedule.api.domain.model

import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * The item a page shows in a group that has nothing else to show; the page lists hold it only
 * as their empty item.
 */
data class EmptyScheduleItem(override val id: ObjectIdentifier, override val day: ZonedDateTime? = null) : ScheduleItem
