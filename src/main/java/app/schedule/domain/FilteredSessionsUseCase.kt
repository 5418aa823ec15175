/*
 * Builds the action items for the sessions that match a SessionsFilter. Each session from the
 * repository is paired with its category links and converted to an ActionItem by the transformer,
 * and then the whole list is sorted. A new sorted list is emitted each time either source emits,
 * once both have emitted.
 */
package app.schedule.domain

import app.data.repository.Repository
import app.schedule.api.data.model.SessionsFilter
import app.schedule.api.domain.model.ActionItem
import io.reactivex.Observable
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.cast
import java.util.Locale
import settings.ScheduleConfig

open class FilteredSessionsUseCase(
    protected open val repository: Repository,
    protected open val categoryLinksUseCase: AllCategoryLinksUseCase,
    protected open val transformer: ScheduleSessionTransformer,
    protected open val config: ScheduleConfig
) {
    open fun getFilteredSessions(filter: SessionsFilter): Observable<List<ActionItem>> =
        Flowables.combineLatest(repository.findCategories(filter), categoryLinksUseCase.getAllCategoryLinks())
            .map { (sessions, linksMap) ->
                transformer.timeZoneId = config.timezone
                // The timezone is set on the shared transformer before each conversion pass, so a
                // changed config.timezone takes effect on the next emission. A session with no
                // entry in linksMap is converted with an empty category list.
                sessions.map { session ->
                    val categories = linksMap[session.id] ?: emptyList()
                    transformer.transform(session, categories)
                }
            }
            .map { items ->
                items.sortedWith(comparator)
            }
            .toObservable()
            .cast<List<ActionItem>>()

    // Sorted by start time, then by title ignoring case
    open protected val comparator: Comparator<ActionItem>
        get() {
            // Items with equal start times are ordered by title, and a null title sorts before any
            // non-null one. A new comparator is built on every access.
            return compareBy<ActionItem>(
                { it.startTime },
                { it.title?.toLowerCase(Locale.getDefault()) }
            )
        }
}
