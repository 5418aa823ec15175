package app.schedule.api.domain.model

/**
 * Key under which schedule items are grouped for display (a day, or no day).
 */
interface SessionGroup
