package app.schedule

import app.actions.Analytics
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.SessionsFilterTrigger
import com.pritelor.library.feature.schedule.view.SessionsFragment
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolderFactoryRegistry
import com.pritelor.library.feature.schedule.view.nav.DefaultSessionsFilterParser
import com.pritelor.library.feature.schedule.view.nav.SessionsFilterParser
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import core.product.Product
import core.navigation.view.viewholder.StandardMenuItemVH
import mvi.model.FilterTrigger

open class SessionsScreenComponentImpl(protected open val product: Product) : ScheduleAgendaComponents {
    /**
     * Resolved from the product on first use, not at construction. It is open so subclasses can
     * supply another.
     */
    protected open val appComponent: ScheduleComponent by lazy {
        product.getAppComponent(
            ScheduleComponent::class.java
        )
    }

    protected open val analytics: Analytics by lazy {
        product.getAppComponent(Analytics::class.java)
    }

    /**
     * Resolved once on first use and shared by the three getters that read from it.
     */
    private val screenComponent: ScheduleScreenComponents by lazy {
        product.getScreenComponent(
            ScheduleScreenComponents::class.java
        )
    }

    /**
     * The same parser instance is returned by every getSessionView() call.
     */
    private val navParser: SessionsFilterParser = DefaultSessionsFilterParser()

    override fun getEmptyViewBuilder(): ScheduleViewModelTransformer {
        return screenComponent.getScheduleScreen()
    }

    override fun getAgendaViewLite(): ScheduleTheme {
        return screenComponent.getAgendaView()
    }

    override fun getFilterTrigger(): FilterTrigger {
        // Builds a new trigger on each call, using the lazily resolved analytics and app
        // component.
        return SessionsFilterTrigger(analytics, appComponent, getEmptyViewBuilder())
    }

    override fun getSessionView(): SessionsFilterParser {
        return navParser
    }

    override fun getListView(): ScheduleViewHolderFactoryRegistry {
        return screenComponent.getSessionItemView()
    }

    /**
     * Nothing to set up here, because every dependency resolves lazily.
     */
    override fun initialize() {
    }

    override fun getPath(): String {
        return "/sessions"
    }

    override fun getMenuItem(): StandardMenuItemVH.Companion {
        return StandardMenuItemVH
    }

    override fun getFragment(): SessionsFragment {
        // Returns a new fragment on every call.
        return SessionsFragment()
    }

    companion object
}
