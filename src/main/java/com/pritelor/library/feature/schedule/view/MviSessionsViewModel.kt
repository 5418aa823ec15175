package com.pritelor.library.feature.schedule.view

import androidx.lifecycle.ViewModel
import app.schedule.ScheduleComponent
import app.schedule.api.data.model.SessionsFilter
import app.schedule.api.domain.model.ScheduleItem
import app.schedule.domain.ScheduleListGrouperByDay
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The sessions screen's view model: the sessions that the filter set last lets through (all at
 * first), with their actions, grouped by day and made into rows.
 */
open class MviSessionsViewModel(
    protected val component: ScheduleComponent,
    protected val transformer: ScheduleViewModelTransformer
) : ViewModel() {

    private val filters = BehaviorSubject.createDefault(SessionsFilter())

    open fun setFilter(filter: SessionsFilter) {
        filters.onNext(filter)
    }

    open val sessionsViewState: Observable<SessionsViewState> by lazy {
        filters.distinctUntilChanged().switchMap { filter ->
            val sessions = component.getFilteredSessionsUseCase().getFilteredSessions(filter)
            val actions = component.getActionsUseCase()
            (if (actions != null) sessions.compose(actions) else sessions)
                .map<List<ScheduleItem>> { it }
                .compose(ScheduleListGrouperByDay())
                .compose(transformer.transformSessions())
                .map { SessionsViewState(it) }
        }
    }
}
