package app.filters.types

/**
 * A filter whose value is any number of its options.
 */
object MultiChoiceFilterType : FilterType
