/*
 * Inserts GapItem entries before each run of nested items (a WrappedScheduleItem around a
 * TemporalScheduleItem), each gap spanning from the last top-level end to the next top-level start
 * or the day's end. One pass copies every input item to the result in order. Local state tracks
 * the current day, its first start and latest end, the last top-level end and the ends of pending
 * nested items. addGap flushes that state after nested items, on a day change through closeDay,
 * and once after the loop.
 */
package app.schedule.domain

import app.schedule.api.domain.model.ScheduleItem
import app.schedule.api.domain.model.TemporalScheduleItem
import app.schedule.api.domain.model.WrappedScheduleItem
import app.schedule.domain.model.ExcludedItem
import app.schedule.domain.model.GapItem
import app.schedule.domain.model.ScheduleInviteSessionItem
import core.model.ObjectIdentifier
import io.reactivex.functions.Function
import org.threeten.bp.ZonedDateTime

/**
 * Mapper adding [GapItem] for the nested items found between top level items.
 */
object GapListMapper : Function<List<ScheduleItem>, List<ScheduleItem>> {

    override fun apply(scheduleList: List<ScheduleItem>): List<ScheduleItem> {
        var result = mutableListOf<ScheduleItem>()
        // Every input item is added once and in order, so an item's input index plus the gaps
        // inserted before it gives its position in result.
        var appendedGaps: Int = 0
        var currentDay: ZonedDateTime? = null
        var firstStart: ZonedDateTime? = null
        var maxEnd: ZonedDateTime? = null
        var itemsCountInDay = 0
        // Input index of the first pending nested item, set only when the pending list is empty.
        var pendingNestedIndex: Int = 0
        var previousEnd: ZonedDateTime? = null
        var gapEnd: ZonedDateTime? = null
        var pendingNestedEnds = mutableListOf<ZonedDateTime>()

        var nestedItemsCount = 0
        var allItemsCount = 0
        var previousNested = false

        fun resetPending() {
            previousEnd = null
            gapEnd = null
            pendingNestedEnds.clear()
        }

        // Inserts a gap before the pending nested items, then clears them
        fun addGap(day: ZonedDateTime?, end: ZonedDateTime?) {
            // With no day, no end, no top-level item counted for the day, or no pending nested
            // items, no gap is added, but the pending state below is still cleared.
            if (day != null && end != null && itemsCountInDay > 0 && pendingNestedEnds.size > 0) {
                // The gap starts at the last top-level end, else the day's first start, else the
                // day itself.
                val start = previousEnd ?: firstStart ?: day
                // Nested items ending within the gap
                val count = pendingNestedEnds.filter { !it.isAfter(end) }.size
                // Gaps with no nested item finishing by the end, or with zero or negative length,
                // are dropped.
                if (count > 0 && end.isAfter(start)) {
                    var gap = GapItem(
                            id = ObjectIdentifier(
                                    GAP_TYPE,
                                    "${start.toInstant()}-${end.toInstant()}"
                            ),
                            day = day,
                            start = start,
                            end = end,
                            count = count
                    )
                    // Example: top-level 9:00–10:00, nested 10:30–11:00 at index 1, then top-level
                    // 12:00 calls this with end 12:00, so count is 1 and a 10:00–12:00 gap lands
                    // at index 1, before the nested item.
                    result.add(pendingNestedIndex + appendedGaps, gap)
                    appendedGaps++
                }
            }
            // Cleared even when no gap was added, so stale nested ends never carry into the next
            // gap or day.
            resetPending()
        }

        fun closeDay(day: ZonedDateTime, item: TemporalScheduleItem, nested: Boolean) {
            val dayEnd = gapEnd ?: maxEnd ?: day
            // If the new day's first item starts before the old day's latest end, the old day's
            // gap is cut off at that start.
            val end = if (maxEnd != null && item.start.isBefore(maxEnd)) {
                item.start
            } else {
                dayEnd
            }

            addGap(currentDay, end)
            firstStart = null
            maxEnd = null
            // The new item skipped the day count because its day differed, so a top-level item is
            // counted here.
            itemsCountInDay = if (!nested) 1 else 0
            currentDay = day
        }

        scheduleList.forEachIndexed { index, scheduleItem ->
            /// Day
            val day = scheduleItem.day

            // Items without day are kept as is
            if (day == null) {
                result.add(scheduleItem)
                return@forEachIndexed
            }

            if (currentDay == null) {
                currentDay = day
            }

            /// Events
            var nestedItem = false
            val item: TemporalScheduleItem = if (scheduleItem is TemporalScheduleItem) {
                // Increment day items count
                if (day == currentDay) {
                    itemsCountInDay++
                }

                scheduleItem
            } else if (scheduleItem is WrappedScheduleItem && !(scheduleItem.item is ExcludedItem || scheduleItem.item is ScheduleInviteSessionItem)) {
                // Simple event is included in WrappedScheduleItem
                val i = scheduleItem.item

                if (i is TemporalScheduleItem) {
                    nestedItemsCount++
                    nestedItem = true
                    i
                } else { // Unhandled Item
                    result.add(scheduleItem)
                    return@forEachIndexed
                }
            } else {
                // ExcludedItem, ScheduleInviteSessionItem or other
                result.add(scheduleItem)
                return@forEachIndexed
            }

            allItemsCount++

            // Day change
            if (day != currentDay) {
                closeDay(day, item, nestedItem)
            // Top level item after nested items
            } else if (previousNested && !nestedItem) {
                // A top-level item ends the pending nested run, and the gap closes at this item's
                // start.
                addGap(currentDay, item.start)
            }

            if (firstStart == null) {
                firstStart = item.start
            }

            // Compute max end date
            if (maxEnd == null || item.end.isAfter(maxEnd)) {
                maxEnd = item.end
            }

            // Nested item
            if (nestedItem) {
                // Nested item overlapping the previous top level item
                if (previousEnd != null && item.start.isBefore(previousEnd)) {
                    // Such items keep their place but join no gap, and previousNested keeps its
                    // earlier value.
                    result.add(scheduleItem)
                    return@forEachIndexed
                }

                // Save pending children gaps
                if (pendingNestedEnds.size == 0) {
                    pendingNestedIndex = index
                }
                pendingNestedEnds.add(item.end)
            // Top level item
            } else {
                previousEnd = item.end
            }

            result.add(scheduleItem)
            previousNested = nestedItem
        }

        // Trailing gap of the last day, unless all items are nested
        if (allItemsCount != nestedItemsCount) {
            // No day change follows the last day, so its pending nested items are flushed here
            // against its latest end.
            addGap(currentDay, gapEnd ?: maxEnd ?: currentDay)
        }

        return result
    }
}
