/*
 * Keeps the Today screen's state in one StateFlow that two writers update: the agenda stream,
 * which fills the rows, and onIntent, which sets or clears the pending take-over action. The
 * agenda is collected from construction until the view model is cleared. A pressed action is only
 * recorded as a TakeOver. actionsUseCase receives the chosen override only when the screen later
 * sends ExecuteAction.
 */
package com.pritelor.library.feature.today.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.actions.usecase.ActionsUseCase
import app.agenda.today.TodayAgendaUseCase
import app.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.action.ScheduleItemAction
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.model.bus.EventBus
import io.reactivex.Observable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable

/**
 * The Today screen's state: the agenda's rows under the carousel, and the action pressed last.
 */
class TodayFragmentViewModel(
    agendaUseCase: TodayAgendaUseCase,
    transformer: ScheduleViewModelTransformer,
    private val actionsUseCase: ActionsUseCase<TemporalScheduleItem>
) : ViewModel() {

    data class TodayState(
        val items: List<ScheduleViewModel> = emptyList(),
        val action: ScheduleItemAction? = null
    )

    /**
     * Every write copies the current value and changes one field, so an agenda update never wipes
     * a pending action, and an action never wipes the rows.
     */
    private val mutableState = MutableStateFlow(TodayState())

    /**
     * Exposed read-only, so only this class can write the state.
     */
    val state: StateFlow<TodayState> = mutableState

    init {
        // The collection runs in viewModelScope, so it stops when the view model is cleared.
        viewModelScope.launch {
            // The Flow is turned into an Observable so the Rx transformer can be applied, then
            // turned back into a Flow for collection.
            agendaUseCase.getAllItems(actionsUseCase).asObservable()
                .compose(transformer.transformSessions())
                .asFlow()
                .collect { mutableState.value = mutableState.value.copy(items = it) }
        }
    }

    fun onIntent(intent: TodayViewIntent) {
        when (intent) {
            is TodayViewIntent.OpenUriIntent -> EventBus.post(MessageArguments(intent.uri))
            is TodayViewIntent.ActionClicked ->
                mutableState.value = mutableState.value.copy(action = ScheduleItemAction.TakeOver(intent.action, intent.filter))
            is TodayViewIntent.ExecuteAction -> {
                // The take-over is cleared before the override runs, so the screen stops showing
                // it even if the use case reacts synchronously.
                mutableState.value = mutableState.value.copy(action = null)
                actionsUseCase.onNext(intent.override)
            }
            // the use cases follow the sign-in on the event bus themselves
            is TodayViewIntent.RequestIntent, is TodayViewIntent.AuthStateChanged -> Unit
        }
    }

    /** Makes the view model from its parts. */
    class Factory(private val create: () -> TodayFragmentViewModel) : ViewModelProvider.Factory {
        /**
         * The factory ignores modelClass and returns whatever create gives, so the cast is
         * unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
    }
}
