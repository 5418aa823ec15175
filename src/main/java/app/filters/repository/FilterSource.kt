package app.filters.repository

/**
 * A source of the values of one filter of type [T], handed to a filter controller.
 */
interface FilterSource<T>
