/*
 * Pairs the schedule list with the latest filter predicate from the controller and rebuilds the
 * list whenever either one changes. Items that fail the predicate are wrapped rather than removed,
 * so later stages still receive them. ExcludedItem entries and anything that is not Bounded are
 * removed.
 */
package app.schedule.domain

import app.filters.category.FilterController
import app.filters.dates.Bounded
import app.schedule.api.domain.ScheduleListFilter
import app.schedule.api.domain.model.ScheduleItem
import app.schedule.api.domain.model.WrappedScheduleItem
import app.schedule.domain.model.ExcludedItem
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.cast

open class FilteredScheduleListFilter(protected open val sessionFiltersUseCase: FilterController) :
    ScheduleListFilter {

    /**
     * This is a getter, so it reads the controller's current title on every access instead of
     * storing a copy.
     */
    override val filterId: String?
        get() = sessionFiltersUseCase.title

    /**
     * Nothing is emitted until both the upstream and predicateStream have emitted at least once.
     */
    override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<List<ScheduleItem>> =
        Observables.combineLatest(upstream, sessionFiltersUseCase.predicateStream)
            .map { (list, predicate) ->
                // Items that don't pass the predicate are kept wrapped; excluded and unbounded items are dropped
                val filteredList = list.mapNotNull {
                    when (it) {
                        is Bounded ->
                            if (it !is ExcludedItem) {
                                // A passing item stays unchanged in the output, while a failing
                                // one is replaced by a WrappedScheduleItem.
                                if (predicate(it)) {
                                    it
                                } else {
                                    WrappedScheduleItem(it)
                                }
                            } else {
                                null
                            }
                        else -> null
                    }
                }
                filteredList
            }
            .cast<List<ScheduleItem>>()
}
