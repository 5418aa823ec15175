package app.schedule.api.data.model

import org.threeten.bp.ZonedDateTime

/**
 * Restricts a session query to a time window and to sessions under the given categories; null
 * parts do not restrict.
 */
data class SessionsFilter(
    val startTime: ZonedDateTime? = null,
    val endTime: ZonedDateTime? = null,
    val categoryIds: List<String>? = null
)
