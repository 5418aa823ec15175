/*
 * Iterates dates from min to max inclusive in one-day steps; the arguments come max first, and a
 * min after max yields nothing.
 */
package app.schedule.domain

import org.threeten.bp.ZonedDateTime

internal class DayRangeIterable(private val max: ZonedDateTime, private val min: ZonedDateTime) : Iterable<ZonedDateTime> {
    override fun iterator() = object : Iterator<ZonedDateTime> {
        private var current = min

        override fun hasNext() = current <= max

        override fun next() = current.also { current = it.plusDays(1) }
    }
}
