package app.schedule.domain.model

import app.schedule.api.domain.model.ScheduleItem

/**
 * A schedule item kept out of the filtered list and not counted when telling whether a day has
 * sessions.
 */
interface ExcludedItem : ScheduleItem
