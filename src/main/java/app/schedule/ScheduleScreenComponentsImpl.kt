package app.schedule

import androidx.fragment.app.Fragment
import app.actions.ActionComponent
import app.analytics.AnalyticsComponent
import app.main.core.ui.share.view.ShareView
import app.trigger.ScheduleTrigger
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.SessionsFilterTrigger
import com.pritelor.library.feature.schedule.view.adapter.GapViewHolderFactory
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolderFactoryRegistry
import com.pritelor.library.feature.schedule.view.nav.SessionDetailNav
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.empty.DefaultScheduleEmptyViewBuilder
import com.pritelor.library.feature.schedule.view.widget.empty.ScheduleEmptyViewBuilder
import com.pritelor.library.feature.schedule.view.widget.list.SectionViewHolderFactory
import com.pritelor.library.feature.schedule.view.widget.list.SessionViewHolderFactory
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.SchedulePagerFragment
import com.selbero.azimov.util.Navigator
import core.product.Product

/**
 * The [ScheduleScreenComponents] that ScheduleModule registers: the schedule screens' view model
 * transformer, theme, view model factory, session navigation, row factories (day headers and
 * sessions; features such as the meetings add theirs) and empty view. Its screen is the schedule
 * by day ("/schedule").
 */
open class ScheduleScreenComponentsImpl(protected val product: Product) : ScheduleScreenComponents {

    protected val scheduleComponent: ScheduleComponent by lazy { product.getAppComponent(ScheduleComponent::class) }

    override val scheduleScreen: ScheduleViewModelTransformer by lazy {
        ScheduleViewModelTransformer(scheduleComponent.getSemantics(), scheduleComponent.getConfig())
    }

    override val agendaView: ScheduleTheme = ScheduleTheme()

    override val sessionTrigger: ScheduleTrigger
        get() = SessionsFilterTrigger(product.getAppComponent(ActionComponent::class), scheduleComponent, scheduleScreen)

    /** A session's details page (/event?serial=<its serial>). */
    override val sessionDetailView: SessionDetailNav = SessionDetailNav { id ->
        Navigator.open(MessageArguments("/event?serial=" + id.id))
    }

    override val sessionItemView: ScheduleViewHolderFactoryRegistry by lazy {
        ScheduleViewHolderFactoryRegistry().apply {
            register(SectionViewHolderFactory(agendaView))
            register(SessionViewHolderFactory(scheduleComponent.getSemantics(), agendaView, scheduleComponent.sessionFilters))
            register(GapViewHolderFactory(scheduleComponent.getSemantics(), agendaView, product.getAppComponent(AnalyticsComponent::class).create()))
        }
    }

    /** The schedule pages' empty view: the agenda's, with its sign-in prompt, or the schedule's. */
    override val bookmarkView: ScheduleEmptyViewBuilder by lazy {
        DefaultScheduleEmptyViewBuilder(agendaView, scheduleComponent.getSemantics(), scheduleComponent.getConfig(),
            product.getAppComponent(AnalyticsComponent::class).create())
    }

    override fun initialize() {
        // everything is made on first use
    }

    override fun getPath(): String = "/schedule"

    override fun getShareView(): ShareView? = null

    override fun getFragment(): Fragment = SchedulePagerFragment()
}
