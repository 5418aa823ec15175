/*
 * Turns each list of temporal items into a gap-free list of EventDay values from the earliest to
 * the latest item date. Items are grouped by date, each date is flagged by whether only excluded
 * items fall on it, and fillInDays spreads those flags over the whole range.
 */
package app.schedule.domain

import app.schedule.api.domain.model.TemporalScheduleItem
import app.schedule.domain.model.DefaultEventDay
import app.schedule.domain.model.EventDay
import app.schedule.domain.model.ExcludedItem
import io.reactivex.Observable
import io.reactivex.ObservableSource
import org.threeten.bp.ZonedDateTime

open class DefaultAllDaysUseCase : AllDaysUseCase {

    override fun apply(upstream: Observable<List<TemporalScheduleItem>>): ObservableSource<List<EventDay>> =
            upstream.map { temporalItems ->
                // A day maps to true when every item on it is an ExcludedItem
                val dayMap = mutableMapOf<ZonedDateTime, Boolean>()
                temporalItems
                        .groupBy { item -> item.date }
                        .forEach { (day, itemsForDay) ->
                            if (itemsForDay.all { it is ExcludedItem }) {
                                dayMap[day] = true
                            } else {
                                dayMap[day] = false
                            }
                        }

                fillInDays(dayMap)
            }

    // Lists every day from the earliest to the latest one, including days without items
    protected open fun fillInDays(dayMap: Map<ZonedDateTime, Boolean>): List<EventDay> {
        val first = dayMap.keys.min()
        val last = dayMap.keys.max()

        val scheduledDays = mutableSetOf<ZonedDateTime>()
        scheduledDays.addAll(dayMap.keys)

        val fullSchedule = if (first != null && last != null) {
            // Days come from stepping first by whole days, so a key matches only if it equals such
            // a step exactly, time and zone included.
            val iterable = DayRangeIterable(last, first)
            iterable.map { day ->
                DefaultEventDay(day, scheduledDays.contains(day) && !dayMap.getOrElse(day, { true }))
            }
        } else {
            emptyList()
        }

        return fullSchedule
    }
}
