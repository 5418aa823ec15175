/*
 * Combines the latest item lists from every injected TemporalItemsUseCase into one list, sorted by
 * start time and then by lower-cased title.
 */
package app.schedule.domain

import app.schedule.api.domain.model.TemporalScheduleItem
import app.schedule.api.domain.AllTemporalItemsUseCase
import io.reactivex.Observable
import io.reactivex.rxkotlin.cast

open class DefaultAllTemporalItemsUseCase(private val allTemporalItemUseCases: List<TemporalItemsUseCase>) : AllTemporalItemsUseCase {

    override fun getTemporalItems(): Observable<List<TemporalScheduleItem>> {
        val sources = allTemporalItemUseCases.map { it.getTemporalItems() }
        // combineLatest first emits once every source has emitted, then again whenever any one of
        // them changes.
        return Observable.combineLatest(sources, ItemListCombiner)
                .cast<List<List<TemporalScheduleItem>>>()
                .map { it.flatten().sortedWith(getComparator()) }
    }

    protected open fun getComparator() = compareBy(StartTimeSelector, LowerCaseTitleSelector)
}
