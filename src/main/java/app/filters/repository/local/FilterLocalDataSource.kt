package app.filters.repository.local

import app.filters.repository.model.FilterValue
import io.reactivex.Observable

/**
 * The stored values of one filter id, kept for as long as the app runs.
 */
open class FilterLocalDataSource(protected open val filterId: String) {

    open fun storeValues(values: List<FilterValue<*>>) {
        stored[filterId] = values.map { it.value }
    }

    /**
     * The stored values, or else the defaults' values.
     */
    open fun getValues(defaults: List<FilterValue<*>>): Observable<List<*>> =
        Observable.fromCallable { stored[filterId] ?: defaults.map { it.value } }

    private companion object {
        val stored: MutableMap<String, List<*>> = java.util.concurrent.ConcurrentHashMap()
    }
}
