/*
 * Builds today's agenda as a flow of schedule items grouped by session group, choosing the item
 * source by login state. The login state lives in a state flow that is refreshed whenever the
 * event bus delivers a login or logout event. Collecting getAllItems registers this object on that
 * bus on the main thread and unregisters it when collection ends. When authenticated, each time
 * tick re-runs the full item pipeline; otherwise each tick yields an empty map.
 */
package app.agenda.today

import app.actions.api.ActionActivePredicate
import app.actions.usecase.ActionsUseCase
import app.schedule.api.domain.AllTemporalItemsUseCase
import app.schedule.api.domain.ExtraDataUseCase
import app.schedule.api.domain.ScheduleListGrouper
import app.schedule.api.domain.model.AuthState
import app.schedule.api.domain.model.ScheduleItem
import app.schedule.api.domain.model.SessionGroup
import app.schedule.api.domain.model.TemporalScheduleItem
import app.schedule.domain.AuthUseCase
import app.schedule.domain.TemporalItemTransformer
import app.schedule.domain.invoke
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.services.AttendeeApi
import com.squareup.otto.Subscribe as h
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.withContext

open class TodayAgendaUseCase(
    protected val semantics: TodaySemantics,
    protected val authUseCase : AuthUseCase,
    protected val allTemporalItemsUseCase : AllTemporalItemsUseCase,
    protected val extraDataUseCase: ExtraDataUseCase,
    protected val actionActivePredicates: () -> Set<ActionActivePredicate>,
    protected val currentTimeFlow: CurrentTimeFlow,
    protected val grouper: ScheduleListGrouper = DefaultScheduleListGrouper(
        semantics = semantics,
        timeProvider = {currentTimeFlow.value() }
    )
) {

    // Seeded from authUseCase on first access; a state flow ignores an equal value, so a repeated
    // identical state does not restart the pipeline.
    protected val authState: MutableStateFlow<AuthState> by lazy { MutableStateFlow(authUseCase.getItems()) }

    open fun getAllItems(actionsUseCase: ActionsUseCase<TemporalScheduleItem>): Flow<Map<SessionGroup, List<ScheduleItem>>> {

        return authState
            // switch to the item source matching the current login state
            .transformLatest { state ->
                emitAll(if (state == AuthState.AUTHENTICATED) sessionsLoggedIn(actionsUseCase) else sessionsLoggedOut())
            }
            .onStart { withContext(Dispatchers.Main) { EventBus.register(this@TodayAgendaUseCase) } }
            .onCompletion { withContext(NonCancellable + Dispatchers.Main) { EventBus.unregister(this@TodayAgendaUseCase) } }
    }

    @h
    fun onAttendeeLogin(event: AttendeeApi.OnAttendeeLogin) {
        // Re-reads the state from authUseCase rather than assuming it from the event type.
        authState.value = authUseCase.getItems()
    }

    @h
    fun onAttendeeLogout(event: AttendeeApi.OnAttendeeLogout) {
        authState.value = authUseCase.getItems()
    }

    protected open fun sessionsLoggedIn(actionsUseCase: ActionsUseCase<TemporalScheduleItem>): Flow<Map<SessionGroup, List<ScheduleItem>>> {
        // Emits the latest items on every tick, ignoring the time value, so time-based grouping is
        // recomputed; conflate drops stale emissions when downstream lags.
        return combine(
            allTemporalItemsUseCase.getTemporalItems().asFlow(),
            currentTimeFlow.observe()
        ) { items, _ -> items }
            .conflate()
            .asObservable()
            .compose(extraDataUseCase)
            .compose(actionsUseCase)
            .compose(TemporalItemTransformer(actionActivePredicates()))
            .compose(grouper)
            .asFlow()
    }

    protected open fun sessionsLoggedOut(): Flow<Map<SessionGroup, List<ScheduleItem>>> {
        // Emits one empty map per tick.
        return currentTimeFlow.observe()
            .map { emptyMap<SessionGroup, List<ScheduleItem>>() }
    }
}
