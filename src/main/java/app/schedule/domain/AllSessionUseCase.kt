/*
 * Builds temporal schedule items by combining the repository's venue categories with the
 * category-link map and transforming each entry, emitting again whenever either source emits once
 * both have emitted.
 */
package app.schedule.domain

import app.schedule.api.domain.model.TemporalScheduleItem
import settings.ScheduleConfig
import app.schedule.data.ScheduleRepository
import io.reactivex.Observable
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.cast

open class AllSessionUseCase(
    protected open val repository: ScheduleRepository,
    protected open val categoryLinksUseCase: AllCategoryLinksUseCase,
    protected open val transformer: ScheduleSessionTransformer,
    protected open val config: ScheduleConfig
): TemporalItemsUseCase {
    override fun getTemporalItems(): Observable<List<TemporalScheduleItem>>
            = Flowables.combineLatest(repository.venueCategories, categoryLinksUseCase.getAllCategoryLinks())
        .map { (sessions, linksMap) ->
            transformer.timeZoneId = config.timezone
            // The shared transformer's time zone was set from config just above on every emission,
            // so each transform here uses it.
            sessions.map {
                // An id with no links gets an empty list instead of null.
                transformer.transform(it, linksMap[it.id] ?: listOf())
            }
        }
        .toObservable()
        .cast()
}
