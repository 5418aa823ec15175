/*
 * Supplies temporal items for invite sessions by pairing every record from getAllCategories with
 * its category links and converting it with the invite transformer. It does no filtering or
 * sorting, and it rebuilds the list whenever either source emits, after both have emitted.
 */
package app.schedule.domain

import app.data.repository.Repository
import app.schedule.api.domain.model.ActionItem
import io.reactivex.Observable
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.cast
import settings.ScheduleConfig

open class InviteSessionItemsUseCase(
    protected open val repository: Repository,
    protected open val categoryLinksUseCase: AllCategoryLinksUseCase,
    protected open val transformer: ScheduleInviteSessionTransformer,
    protected open val config: ScheduleConfig
): TemporalItemsUseCase {

    override fun getTemporalItems(): Observable<List<ActionItem>> =
        Flowables.combineLatest(repository.getAllCategories(), categoryLinksUseCase.getAllCategoryLinks())
            .map { (sessions, linksMap) ->
                transformer.timeZoneId = config.timezone
                // The timezone is reapplied to the transformer before each pass, and a session
                // missing from linksMap is given no categories.
                sessions.map { session ->
                    val categories = linksMap[session.id] ?: emptyList()
                    transformer.transform(session, categories)
                }
            }
            .toObservable()
            .cast<List<ActionItem>>()
}
