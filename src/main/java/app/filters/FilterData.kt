package app.filters

import app.filters.dates.Bounded
import java.io.Serializable

/**
 * The filter screen's filters, the entries they are tried on, and how many entries match.
 */
data class FilterData(
    val items: List<FilterItem>,
    val entries: List<Bounded>,
    val matches: Int = entries.size
) : Serializable
