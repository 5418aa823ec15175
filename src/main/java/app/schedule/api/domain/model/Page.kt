package app.schedule.api.domain.model

/**
 * One schedule page: its items grouped by [SessionGroup], and the item shown in a group that has
 * nothing else to show.
 */
data class Page(
    val sessions: Map<SessionGroup, List<ScheduleItem>>,
    val emptyItem: ScheduleItem,
    /** The page's day, its title and its kind, as the page view models carry them. */
    val date: org.threeten.bp.ZonedDateTime? = null,
    val title: String? = null,
    val pageType: PageType = PageType.Standard.SCHEDULE
)
