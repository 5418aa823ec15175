/*
 * Declares the shareable screen component the module registers with ScheduleScreenComponentsImpl;
 * its six properties give the schedule screen's transformer, theme, trigger, detail navigation,
 * view-holder registry and empty-view builder, and ScheduleDetailSection gets it via
 * product.getScreenComponent.
 */
package app.schedule

import app.share.ShareableContent
import app.trigger.ScheduleTrigger
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.nav.SessionDetailNav
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolderFactoryRegistry
import com.pritelor.library.feature.schedule.view.widget.empty.ScheduleEmptyViewBuilder

interface ScheduleScreenComponents : ShareableContent {

    val scheduleScreen: ScheduleViewModelTransformer
    val agendaView: ScheduleTheme
    val sessionTrigger: ScheduleTrigger
    val sessionDetailView: SessionDetailNav
    val sessionItemView: ScheduleViewHolderFactoryRegistry
    val bookmarkView: ScheduleEmptyViewBuilder
}
