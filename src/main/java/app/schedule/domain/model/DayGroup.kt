package app.schedule.domain.model

import app.schedule.api.domain.model.SessionGroup
import org.threeten.bp.ZonedDateTime

/**
 * The group of the schedule items on [day].
 */
data class DayGroup(val day: ZonedDateTime) : SessionGroup
