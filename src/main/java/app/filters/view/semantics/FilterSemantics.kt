package app.filters.view.semantics

/**
 * The texts of a filter screen; the registry falls back to this default for an unknown id.
 */
open class FilterSemantics {

    /**
     * A selected time range: the start and end times in that order.
     */
    open val rangeFormat: String = "%s - %s"
}
