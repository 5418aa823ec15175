package com.pritelor.library.feature.schedule.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.actions.ActionComponent
import app.schedule.ScheduleComponent

/**
 * The factory of the sessions screen's view model ([MviSessionsViewModel]), over the schedule
 * component and the screen's view model transformer. The action component is where the rows'
 * actions are registered.
 */
open class SessionsFilterTrigger(
    protected val actionComponent: ActionComponent,
    protected val component: ScheduleComponent,
    protected val transformer: ScheduleViewModelTransformer
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MviSessionsViewModel(component, transformer) as T
}
