package app.schedule.api.domain.model

/**
 * The name the actions and the Today carousel use for [TemporalScheduleItem]: a temporal schedule
 * item that can carry actions (favorite, reminder...).
 */
typealias ActionItem = TemporalScheduleItem
