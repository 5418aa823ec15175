package app.filters.types

/**
 * A filter whose value is one of its options.
 */
object ChoiceFilterType : FilterType
