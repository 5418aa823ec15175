package app.filters.types

/**
 * The kind of a filter, which decides how its values are picked (one choice, several, a time range).
 */
interface FilterType
