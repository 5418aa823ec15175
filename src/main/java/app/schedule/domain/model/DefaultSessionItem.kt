package app.schedule.domain.model

import app.schedule.api.domain.model.ScheduleItem
import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * Plain [SessionItem].
 */
data class DefaultSessionItem(
    override val id: ObjectIdentifier,
    override val title: String?,
    override val day: ZonedDateTime,
    override val start: ZonedDateTime,
    override val end: ZonedDateTime,
    override val description: String?,
    override val categoryIds: List<ObjectIdentifier>,
    val track: String? = null,
    val room: String? = null,
    override val extraData: Map<String, Any>? = null
) : SessionItem {
    override fun withExtraData(extraData: MutableMap<String, Any>?): ScheduleItem = copy(extraData = extraData)
}
