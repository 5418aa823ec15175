package app.filters.view

/**
 * The factory the filter registry falls back to for a filter id with none of its own.
 */
open class DefaultFilterViewFactory : FilterViewFactory
