package app.filters.dates

import org.threeten.bp.ZonedDateTime

/**
 * A filterable item with a start and end time, tested by the time-of-day filter.
 */
interface TemporalFilterable : Filterable {
    val start: ZonedDateTime

    val end: ZonedDateTime
}
