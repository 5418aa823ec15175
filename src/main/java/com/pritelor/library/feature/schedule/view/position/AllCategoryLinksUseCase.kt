package com.pritelor.library.feature.schedule.view.position

/**
 * The schedule pager's position: the shown [page], the selected [day], each page's scroll position
 * ([schedule], one per page) and the move the view is asked to make ([intent]; null for none).
 */
data class AllCategoryLinksUseCase(
    val page: PositionUpdate.Page,
    val day: PositionUpdate.Day,
    val schedule: List<PositionUpdate.Schedule>,
    val intent: InterestState? = null
)

/** A move the view is asked to make to [position]; [smooth] when it scrolls there rather than jumps. */
data class InterestState(val position: PositionUpdate, val smooth: Boolean)
