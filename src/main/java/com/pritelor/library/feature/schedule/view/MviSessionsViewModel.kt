package com.pritelor.library.feature.schedule.view

import androidx.lifecycle.ViewModel
import app.schedule.ScheduleComponent
import app.actions.usecase.ActionsUseCase
import app.schedule.api.data.model.SessionsFilter
import app.schedule.api.domain.model.ActionItem
import app.schedule.api.domain.model.ScheduleItem
import app.schedule.domain.ScheduleListGrouperByDay
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The sessions screen's view model: the sessions that the filter set last lets through (all at
 * first), with their actions, grouped by day and made into rows. The rows' action presses report
 * their new states to [actionsUseCase], which shows them.
 */
open class MviSessionsViewModel(
    protected val component: ScheduleComponent,
    protected val transformer: ScheduleViewModelTransformer
) : ViewModel() {

    private val filters = BehaviorSubject.createDefault(SessionsFilter())

    /** Attaches the registered providers' actions to the sessions; null without an action component. */
    val actionsUseCase: ActionsUseCase<ActionItem>? by lazy { component.getActionsUseCase() }

    open fun setFilter(filter: SessionsFilter) {
        filters.onNext(filter)
    }

    open val sessionsViewState: Observable<SessionsViewState> by lazy {
        filters.distinctUntilChanged().switchMap { filter ->
            val sessions = component.getFilteredSessionsUseCase().getFilteredSessions(filter)
            val actions = actionsUseCase
            (if (actions != null) sessions.compose(actions) else sessions)
                .map<List<ScheduleItem>> { it }
                .compose(ScheduleListGrouperByDay())
                .compose(transformer.transformSessions())
                .map { SessionsViewState(it) }
        }
    }
}
