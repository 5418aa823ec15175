package app.schedule.domain

/**
 * The schedule's domain settings, apart from the settings' [settings.ScheduleConfig]; the schedule
 * component gives it from getScheduleConfig().
 */
interface ScheduleConfig
