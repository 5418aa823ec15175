package app.schedule.api.domain.model

/**
 * A temporal schedule item that can carry actions (favorite, reminder...).
 */
interface ActionItem : TemporalScheduleItem
