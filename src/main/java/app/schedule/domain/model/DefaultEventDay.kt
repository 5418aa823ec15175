package app.schedule.domain.model

import org.threeten.bp.ZonedDateTime

/**
 * Plain [EventDay].
 */
data class DefaultEventDay(override val date: ZonedDateTime, override val hasSessions: Boolean) : EventDay
