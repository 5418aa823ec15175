package app.filters.view

/**
 * Makes the views of a filter screen; the filter registry hands one out per filter id.
 */
interface FilterViewFactory
