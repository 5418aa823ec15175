package app.schedule.domain.model

import app.schedule.api.domain.model.SessionGroup

/**
 * The single group of the schedule items that have no day.
 */
object NoDayGroup : SessionGroup
