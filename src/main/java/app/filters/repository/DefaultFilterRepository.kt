/*
 * Stores filter values in a local data source and publishes their raw values on one
 * BehaviorSubject. Late subscribers get the latest list and every later update. Each read
 * subscribes the data source's result into that same subject and returns it, so reads and stores
 * share one stream.
 */
package app.filters.repository

import app.filters.repository.local.FilterLocalDataSource
import app.filters.repository.model.FilterValue
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

open class DefaultFilterRepository(filterId: String,
                                   protected open val filterLocalDataSource: FilterLocalDataSource =  FilterLocalDataSource(filterId))
    : FilterRepository {

    private var subject = BehaviorSubject.create<List<*>>()

    override fun storeValues(values: List<FilterValue<*>>) {
        // The values are written to storage before they are emitted, so subscribers see only
        // values that have already been stored.
        filterLocalDataSource.storeValues(values)
        subject.onNext(values.map { it.value })
    }

    override fun getValues(defaults: List<FilterValue<*>>): Observable<List<*>> {
        val filterSubject = subject
        filterLocalDataSource.getValues(defaults)
                .subscribe(SubjectForwarder(filterSubject))
        return filterSubject
    }

    private class SubjectForwarder(private val subject: BehaviorSubject<List<*>>) : Consumer<List<*>> {

        override fun accept(t: List<*>) {
            subject.onNext(t)
        }

    }

}
