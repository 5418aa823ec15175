/*
 * Fans one stream of schedule items out to every page use case and merges what they produce into a
 * list of pages. The replayed upstream connects only once all page use cases have subscribed.
 */
package app.schedule.domain

import app.schedule.api.domain.PageUseCase
import app.schedule.api.domain.PagesUseCase
import app.schedule.api.domain.model.Page
import app.schedule.api.domain.model.ScheduleItem
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.rxkotlin.combineLatest

open class CombinedPagesUseCase(
    open val pageUseCases: List<PageUseCase>
) : PagesUseCase {
    override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<List<Page>> {
        // Shared so that every page use case works on the same upstream subscription
        val source = upstream.replay().refCount(pageUseCases.size)
        // Pages keep the order of pageUseCases, and nothing is emitted until every page use case
        // has produced at least one list.
        return pageUseCases.map { pageUseCase ->
            source.compose(pageUseCase)
        }.combineLatest { it }
    }
}
