/*
 * Declares the sessions screen component, whose five getters hand out a view-model transformer, a
 * theme, a filter trigger, a navigation parser and a view-holder factory registry; the getter
 * names and their return types differ, so go by the types.
 */
package app.schedule

import app.trigger.ScheduleTrigger
import com.app.screen.ScreenComponent
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.nav.SessionsNavParser
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolderFactoryRegistry

/**
 * Registered in ScheduleModule with SessionsScreenComponentImpl as its implementation: the
 * sessions screen (SessionsFragment, "/sessions").
 */
interface ScheduleAgendaComponents : ScreenComponent {
    fun getEmptyViewBuilder(): ScheduleViewModelTransformer
    fun getAgendaViewLite(): ScheduleTheme
    fun getFilterTrigger(): ScheduleTrigger
    fun getSessionView(): SessionsNavParser
    fun getListView(): ScheduleViewHolderFactoryRegistry
}
