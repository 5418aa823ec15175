package feature.filters.view.state

import app.filters.FilterData
import com.pritelor.mvi.model.MviViewState
import java.io.Serializable

/**
 * What the filter screen shows: loading, an error, the filters, or that they were applied.
 */
data class FilterViewState(
    val isLoading: Boolean = false,
    val error: Throwable? = null,
    val filterData: FilterData? = null,
    val isApplied: Boolean = false
) : MviViewState, Serializable
