/*
 * Contract for streaming filter values, starting from the given defaults, and for storing them.
 */
package app.filters.repository

import app.filters.repository.model.FilterValue
import io.reactivex.Observable

interface FilterRepository {

    fun getValues(defaults: List<FilterValue<*>>): Observable<List<*>>

    fun storeValues(values: List<FilterValue<*>>)
}
