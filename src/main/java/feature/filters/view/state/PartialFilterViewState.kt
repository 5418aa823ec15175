/*
 * Defines the partial states that a filter screen's MVI store reduces into a FilterViewState, each
 * building the next state from the previous one. Loading and Error build a fresh state from only
 * isLoading and error, so every other field takes its constructor default. The remaining states
 * copy the previous state and edit filterData, finding the item to change by its list position.
 * Apply also runs its save callback while reducing, and Count recomputes the number of matching
 * entries.
 */
package feature.filters.view.state

import app.filters.FilterData
import app.filters.FilterItem
import app.filters.dates.Bounded
import com.pritelor.mvi.model.MviPartialState
import java.io.Serializable

sealed class PartialFilterViewState : MviPartialState<FilterViewState>(),
    Serializable {

    class Loading() : PartialFilterViewState() {
        /**
         * previousState is ignored, so any loaded filterData is dropped until InitialData is
         * reduced again.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState =
            FilterViewState(
                isLoading = true,
                error = null,
            )
    }

    data class Error(val reason: Throwable) : PartialFilterViewState() {
        override fun reduce(previousState: FilterViewState): FilterViewState =
            FilterViewState(
                isLoading = false,
                error = reason
            )
    }

    class InitialData(val filterData: FilterData) : PartialFilterViewState() {
        /**
         * Unlike Loading and Error, this copies the previous state, so fields such as isApplied
         * keep their values.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState =
            previousState.copy(
                isLoading = false,
                filterData = filterData,
                error = null
            )
    }

    class Apply(
        val saveFunc: (List<FilterItem>) -> Unit,
    ) : PartialFilterViewState() {
        override fun reduce(previousState: FilterViewState): FilterViewState {
            // saveFunc runs only when both filterData and its items are non-null, but isApplied
            // below is set to true either way.
            previousState.filterData?.items?.let {
                saveFunc(it)
            }

            return previousState.copy(
                isApplied = true
            )
        }

    }

    data class Count(
        val filterIndex: Int,
        val newValue: Any,
        val filterPredicate: (List<*>) -> ((Bounded) -> Boolean)
    ) : PartialFilterViewState() {
        override fun reduce(previousState: FilterViewState): FilterViewState {
            // Only the item at filterIndex gets newValue and is marked unselected; if filterIndex
            // is outside the list, no item changes.
            val newData = previousState.filterData
                ?.items?.mapIndexed { predicateIndex, filterItem ->
                    if (predicateIndex == filterIndex) {
                        filterItem.copy(
                            value = newValue,
                            isSelected = false
                        )
                    } else filterItem
                }

            val updatedData = previousState.filterData?.let {
                // Count the entries that match the predicate built from the updated filter values
                val predicate = filterPredicate(newData?.map { item -> item.value } as List<*>)
                val filter = it.entries.filter { entry -> predicate(entry) }

                // matches counts the entries that pass the predicate, even when no item was
                // changed.
                it.copy(
                    items = newData ?: it.items,
                    matches = filter.size
                )
            }

            return previousState.copy(
                filterData = updatedData
            )
        }

    }

    data class UpdateValues(val newValues: List<Any>) : PartialFilterViewState() {
        override fun reduce(previousState: FilterViewState): FilterViewState {
            // newValues is read by each item's position, so it needs at least as many elements as
            // there are items; every item is marked selected.
            val newData = previousState.filterData
                ?.items?.mapIndexed { predicateIndex, filterItem ->
                    filterItem.copy(
                        value = newValues[predicateIndex],
                        isSelected = true
                    )
                }

            val updatedData = previousState.filterData?.let {
                it.copy(
                    items = newData ?: it.items
                )
            }

            return previousState.copy(
                filterData = updatedData,
            )
        }

    }

    data class UpdateFilterState(
        val index: Int,
        val newState: Any
    ) : PartialFilterViewState() {
        override fun reduce(previousState: FilterViewState): FilterViewState {
            // Only the state of the item at index changes; its value and isSelected stay as they
            // were, and matches is not recomputed.
            val newData = previousState.filterData
                ?.items?.mapIndexed { predicateIndex, filterItem ->
                    if (predicateIndex == index) {
                        filterItem.copy(state = newState)
                    } else filterItem
                }

            val updatedData = previousState.filterData?.let {
                it.copy(
                    items = newData ?: it.items
                )
            }

            return previousState.copy(
                filterData = updatedData
            )
        }

    }

}
