package app.schedule.api.domain.model

/**
 * One schedule page: its items grouped by [SessionGroup], and the item shown in a group that has
 * nothing else to show.
 */
data class Page(
    val sessions: Map<SessionGroup, List<ScheduleItem>>,
    val emptyItem: ScheduleItem
)
