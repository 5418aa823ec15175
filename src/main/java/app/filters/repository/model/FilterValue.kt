package app.filters.repository.model

/**
 * One stored filter value.
 */
data class FilterValue<T>(val value: T)
