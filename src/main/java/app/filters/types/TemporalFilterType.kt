package app.filters.types

/**
 * A filter whose value is a time-of-day range.
 */
object TemporalFilterType : FilterType
