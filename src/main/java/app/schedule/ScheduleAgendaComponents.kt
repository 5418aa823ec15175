package app.schedule

import app.share.ShareableContent
import app.trigger.ScheduleTrigger
import com.pritelor.library.feature.schedule.view.nav.SessionViewNav
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolderFactoryRegistry

/**
 * Registered in ScheduleModule with SessionsScreenComponentImpl as its implementation.
 */
interface ScheduleAgendaComponents : ShareableContent {
    val agendaViewLite: ScheduleTheme
    val filterTrigger: ScheduleTrigger
    val sessionView: SessionViewNav
    val listView: ScheduleViewHolderFactoryRegistry
}
