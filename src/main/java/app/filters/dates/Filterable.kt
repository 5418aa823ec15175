package app.filters.dates

/**
 * Something a filter predicate can test.
 */
interface Filterable
