package app.filters

import java.io.Serializable

/**
 * One filter on the filter screen: its value, whether it is selected, and the state of its view.
 */
data class FilterItem(
    val value: Any,
    val isSelected: Boolean = false,
    val state: Any? = null
) : Serializable
