package com.pritelor.library.feature.schedule.view.model

import org.threeten.bp.ZonedDateTime

/**
 * Finds rows and days in a [ScheduleData]: rows of a page by their list index or id, days by date.
 */
object ScheduleIndexer {

    /** The row at [itemIndex] of the page at [pageIndex]; null when either is out of range or null. */
    fun itemAt(entries: List<ScheduleData.Entry>, pageIndex: Int, itemIndex: Int?): ScheduleViewModel? =
        itemIndex?.let { entries.getOrNull(pageIndex)?.items?.getOrNull(it) }

    /** The index of the row whose id is [id] on the page at [pageIndex]; null when it has none. */
    fun findItemIndex(entries: List<ScheduleData.Entry>, pageIndex: Int, id: Any?): Int? =
        entries.getOrNull(pageIndex)?.items?.indexOfFirst { it.id == id }?.takeIf { it >= 0 }

    /** The row whose id is [id] on the page at [pageIndex]; null when it has none. */
    fun findItem(entries: List<ScheduleData.Entry>, pageIndex: Int, id: Any?): ScheduleViewModel? =
        itemAt(entries, pageIndex, findItemIndex(entries, pageIndex, id))

    /** The index of the day falling on [day]'s date; null when [day] is null or not listed. */
    fun findDayIndex(days: List<EventDayViewModel>, day: ZonedDateTime?): Int? =
        day?.let { d -> days.indexOfFirst { it.date.toLocalDate() == d.toLocalDate() }.takeIf { it >= 0 } }
}
