/*
 * Supplies the parts of the sessions screen. The transformer, theme and view-holder registry come
 * from the product's ScheduleScreenComponents. The filter trigger is built from the analytics and
 * schedule app components, and one DefaultSessionsNavParser handles navigation parsing. The app,
 * analytics and screen components are each looked up from the product on first use and then
 * reused. The screen answers on "/sessions" with the default menu item.
 */
package app.schedule

import app.actions.ActionComponent as Analytics
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.SessionsFilterTrigger
import com.pritelor.library.feature.schedule.view.SessionsFragment
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolderFactoryRegistry
import com.pritelor.library.feature.schedule.view.nav.DefaultSessionsNavParser as DefaultSessionsFilterParser
import com.pritelor.library.feature.schedule.view.nav.SessionsNavParser as SessionsFilterParser
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import core.product.Product
import com.app.core.navigation.view.viewholder.MenuItemInflater
import com.app.core.navigation.view.viewholder.MenuItemInflaters
import app.trigger.ScheduleTrigger as FilterTrigger

open class SessionsScreenComponentImpl(protected open val product: Product) : ScheduleAgendaComponents {
    /**
     * Open and protected, so a subclass may supply a different component; the product lookup
     * happens only on first access.
     */
    protected open val appComponent: ScheduleComponent by lazy {
        product.getAppComponent(
            ScheduleComponent::class.java
        )
    }

    protected open val analytics: Analytics by lazy {
        product.getAppComponent(Analytics::class.java)
    }

    private val screenComponent: ScheduleScreenComponents by lazy {
        product.getScreenComponent(
            ScheduleScreenComponents::class.java
        )
    }

    /**
     * Created with the instance and returned by every getSessionView call.
     */
    private val navParser: SessionsFilterParser = DefaultSessionsFilterParser()

    override fun getEmptyViewBuilder(): ScheduleViewModelTransformer {
        return screenComponent.scheduleScreen
    }

    override fun getAgendaViewLite(): ScheduleTheme {
        return screenComponent.agendaView
    }

    override fun getFilterTrigger(): FilterTrigger {
        // Each call builds a new trigger, which uses the transformer that getEmptyViewBuilder
        // returns.
        return SessionsFilterTrigger(analytics, appComponent, getEmptyViewBuilder())
    }

    override fun getSessionView(): SessionsFilterParser {
        return navParser
    }

    override fun getListView(): ScheduleViewHolderFactoryRegistry {
        return screenComponent.sessionItemView
    }

    /**
     * Empty: no setup runs here, so every dependency is resolved lazily by the properties above.
     */
    override fun initialize() {
    }

    override fun getPath(): String {
        return "/sessions"
    }

    override fun getMenuItem(): MenuItemInflater {
        return MenuItemInflaters.DEFAULT
    }

    override fun getFragment(): SessionsFragment {
        // Each call returns a new fragment instance.
        return SessionsFragment()
    }

    companion object
}
