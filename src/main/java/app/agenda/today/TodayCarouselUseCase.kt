/*
 * Builds the list of cards for a carousel, switching between a single login prompt and a
 * session-based list as authentication changes. Auth state lives in a lazily created state flow.
 * Bus-delivered login and logout events overwrite it with a fresh read from the auth use case.
 * Collecting the card flow registers this object on the event bus and unregisters it when
 * collection ends, so events only update state during collection. Each new auth state cancels the
 * previous inner card flow and starts the matching one.
 */
package app.agenda.today

import app.actions.usecase.ActionsUseCase
import app.schedule.domain.AuthUseCase
import app.schedule.domain.model.SessionItem
import app.schedule.api.domain.model.AuthState
import app.schedule.api.domain.model.TemporalScheduleItem
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.services.AttendeeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

open class TodayCarouselUseCase(
    private val semantics: TodaySemantics,
    private val authUseCase: AuthUseCase,
    private val todaySessionUseCase: TodayCarouselSessionsUseCase
) {

    /**
     * As a StateFlow, assigning an equal value is ignored, so re-reading an unchanged auth state
     * does not restart the card flow.
     */
    protected val authState by lazy { MutableStateFlow(authUseCase.getItems()) }

    @Subscribe
    fun onAttendeeLogin(event: AttendeeApi.OnAttendeeLogin) {
        authState.value = authUseCase.getItems()
    }

    @Subscribe
    fun onAttendeeLogout(event: AttendeeApi.OnAttendeeLogout) {
        authState.value = authUseCase.getItems()
    }

    // Listens for login/logout events only while the flow is being collected.
    open fun getCarouselCards(actionsUseCase: ActionsUseCase<TemporalScheduleItem>): Flow<List<CarouselCard>> =
        authState
            .flatMapLatest { authState ->
                when (authState) {
                    // All three non-authenticated states show the login card, including a login
                    // still in progress.
                    AuthState.NOT_AUTHENTICATED,
                    AuthState.REQUESTED,
                    AuthState.AUTHENTICATING ->
                        getLoggedOut()

                    AuthState.AUTHENTICATED ->
                        getLoggedIn(actionsUseCase)
                }
            }
            .distinctUntilChanged()
            .onStart {
                // onStart runs before the upstream is collected, so registration and the fresh
                // state read happen before any card is emitted.
                withContext(Dispatchers.Main) {
                    EventBus.register(this@TodayCarouselUseCase)
                    // Re-read auth state, since events sent while not collecting were not received.
                    authState.value = authUseCase.getItems()
                }
            }
            .onCompletion {
                // NonCancellable lets unregistering finish even when completion comes from
                // cancelling the collector; otherwise the switch to Main could be skipped and the
                // object would stay registered.
                withContext(NonCancellable + Dispatchers.Main) {
                    EventBus.unregister(this@TodayCarouselUseCase)
                }
            }

    protected open fun getLoggedOut(): Flow<List<CarouselCard>> =
        flowOf(
            listOf(
                LoginCarouselCard(
                    semantics.getLoginHeader(),
                    semantics.getLoginBody(),
                    semantics.getLoginAction()
                )
            )
        )

    protected open fun getLoggedIn(actionsUseCase: ActionsUseCase<TemporalScheduleItem>): Flow<List<CarouselCard>> =
        combine(
            flow {
                // This emits once. Combine emits nothing until the sessions flow has also emitted,
                // then pairs this card with every later sessions list.
                emit(
                    with(semantics) {
                        ScheduleCarouselCard(
                            getLoggedInHeader(),
                            getLoggedInBody(),
                            getLoggedInAction()
                        )
                    }
                )
            },
            todaySessionUseCase.getAllItems(actionsUseCase)
        ) { scheduleCard, sessions ->
            sessions
                .sortedByDescending { it.priority }
                .take(4)
                .map {
                    // Sessions with priorities 2, 9, 5, 7, 1 become cards for 9, 7, 5, 2, then the
                    // schedule card, so the list never exceeds five cards.
                    when (it) {
                        is SessionItem -> SessionCarouselCard(it)
                        else -> TemporalCarouselCard(it)
                    }
                } + scheduleCard
        }
}
