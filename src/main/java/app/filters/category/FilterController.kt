/*
 * Contract for a titled group of filters that takes FilterSource items, builds a predicate from a
 * list of values, and exposes predicate, enabled, value and filterable streams.
 */
package app.filters.category

import app.filters.dates.Filterable
import app.filters.repository.FilterSource
import io.reactivex.Observable

interface FilterController {
	val title: String
	val predicateStream: Observable<(Filterable) -> Boolean>
	val filters: List<Filter<*, *>>
	val enabledStream: Observable<Boolean>
	val filterableStream: Observable<List<Filterable>>
	fun setFilters(filters: List<FilterSource<*>>)
	fun createPredicate(values: List<*>): (Filterable) -> Boolean
	val valuesStream: Observable<List<*>>
	val valueStream: Observable<List<*>>
}
