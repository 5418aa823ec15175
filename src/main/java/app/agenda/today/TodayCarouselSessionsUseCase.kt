/*
 * Produces, as a Flow, the temporal schedule items in progress at the current time. Items from an
 * RxJava source are paired with each emitted time and filtered, then turned back into an
 * Observable so that the extra-data, actions and temporal-item transformers can run in that order.
 * The result is narrowed to temporal items and exposed as a Flow again.
 */
package app.agenda.today

import app.actions.api.ActionActivePredicate
import app.actions.usecase.ActionsUseCase
import app.schedule.api.domain.AllTemporalItemsUseCase
import app.schedule.api.domain.ExtraDataUseCase
import app.schedule.api.domain.model.TemporalScheduleItem
import app.schedule.domain.TemporalItemTransformer
import app.schedule.domain.invoke
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import org.threeten.bp.chrono.ChronoZonedDateTime

open class TodayCarouselSessionsUseCase(
    protected val allTemporalItemsUseCase: AllTemporalItemsUseCase,
    protected val extraDataUseCase: ExtraDataUseCase,
    protected val actionActivePredicates: () -> Set<ActionActivePredicate>,
    protected val currentTimeFlow: CurrentTimeFlow,
) {

    /**
     * Recomputes whenever a new item list or a new time arrives, once both have emitted. Conflate
     * keeps only the latest list when downstream is slow. The predicate set is read once per call.
     */
    open fun getAllItems(
        actionsUseCase: ActionsUseCase<TemporalScheduleItem>
    ): Flow<List<TemporalScheduleItem>> = allTemporalItemsUseCase.getTemporalItems()
            .asFlow()
            .combine(
                flow = currentTimeFlow.observe(),
                transform = { items, now ->
                    val zone = now.zone
                    // keep only the items running at the current time
                    items.filter { item ->
                        val itemStartTime: ChronoZonedDateTime<*> = item.start.toLocalDateTime().atZone(zone)
                        // The wall-clock start and end are read in the zone of now. The range
                        // includes its start and excludes its end, so an item from 09:00 to 10:00
                        // is kept at 09:00 but dropped at 10:00.
                        val itemEndTime: ChronoZonedDateTime<*> = item.end.toLocalDateTime().atZone(zone)
                        (itemStartTime <= now && itemEndTime > now)
                    }
                }
            )
            .conflate()
        .asObservable()
        .compose(extraDataUseCase)
        .compose(actionsUseCase)
        .compose(
            TemporalItemTransformer(
                actionActivePredicates(),
            )
        )
        .map(ActionItemFilter)
        .asFlow()

}
