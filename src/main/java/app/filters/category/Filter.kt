package app.filters.category

import app.filters.dates.Filterable
import app.filters.types.FilterType
import io.reactivex.Observable

/**
 * D is the item type of sourceData; S is the type of defaultValue.
 */
interface Filter<D, S> {
	val title: String
	/**
	 * Filter key.
	 */
	val key: String

	/**
	 * Returns the predicate for this filter and the values passed
	 */
	fun filterPredicate(filterValue: Any?): (Filterable) -> Boolean

	val filterType: FilterType
	val defaultValue : S

	val sourceData: Observable<D>
}
