package app.schedule.domain.model

import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * Plain [ScheduleInviteSessionItem].
 */
data class DefaultInviteSessionItem(
    override val id: ObjectIdentifier,
    override val title: String?,
    override val day: ZonedDateTime,
    override val start: ZonedDateTime,
    override val end: ZonedDateTime,
    override val description: String?,
    override val categoryIds: List<ObjectIdentifier>,
    override val track: String? = null,
    override val room: String? = null
) : ScheduleInviteSessionItem
