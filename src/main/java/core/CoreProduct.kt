/*
 * Assembles the components of the module named "Core" and reports its version from a string
 * resource. getAppComponents builds fresh instances on every call and wraps each one in a
 * ComponentBundle keyed by a KClass. Five of those bundles also carry a lazy initializer. Some
 * instances are shared: the AppInfoProvider feeds both the event provider and the passwordless
 * login, and the event provider also backs the deep-link router. getScreenComponents builds the
 * share, section and tab pieces, and it reads the analytics component back through
 * product.getAppComponent, so that component must already be reachable there before it is called.
 */
package core

import android.content.Context
import app.analytics.AnalyticsComponent
import app.analytics.AnalyticsComponentImpl
import app.analytics.AnalyticsComponentLazyInit
import app.actions.ActionComponent
import app.actions.ActionComponentLazyInit
import app.beacon.BeaconComponent
import app.beacon.BeaconComponentLazyInit
import app.database.AppComponent as DatabaseComponent
import app.database.SqlCipherInitializer
import app.misc.MiscComponent
import app.core.platform.menu.MenuComponent
import app.core.routing.PathResolver
import app.core.routing.Screens
import app.navigation.model.EventNavigationDataSource
import app.sections.SectionComponent
import app.sections.SectionComponentImpl
import app.share.ShareableContent
import app.share.component.ShareComponent
import app.tabs.fragment.TabHost
import app.share.tabs.TabHostImpl
import app.storage.StorageComponent
import app.storage.StorageComponentImpl
import com.pritelor.ui.widget.WidgetComponent
import com.selbero.azimov.R
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.services.AppSettings
import com.selbero.azimov.services.ServiceComponent
import core.config.ConfigComponent
import core.encryption.Preference
import net.ralmero.pinning.SslPinningRegistry
import core.product.AnalyticsTracker
import core.product.AppInfoLazyInitializer
import core.product.AppInfoProvider
import core.product.Product
import core.user.UserManager
import com.pritelor.multievent.MEGComponent
import com.pritelor.multievent.data.DefaultEventApi
import platform.common.events.DefaultEventProvider
import platform.common.events.EventProvider
import platform.common.router.DeepLinkRouter

class CoreProduct(private val context: Context, private val product: Product) : Module {

    override val identifier = "Core"

    /**
     * Read once, when the module is constructed, from the product_version string resource of the
     * given context.
     */
    override val version: String = context.getString(R.string.product_version)

    /**
     * Each call makes new instances, so calling it twice yields separate components; lookups go by
     * the KClass stored in each bundle, not by the instance's own class.
     */
    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> {

            val sslPinningRegistry = SslPinningRegistry()
            val preference = Preference(context)
            val appInfoProvider = AppInfoProvider(context, product)
            // Built from the product's crash manager and attached below as the lazy initializer of
            // appInfoProvider.
            val appInfoLazyInitializer = AppInfoLazyInitializer(product.crashManager)
            val storageComponent = StorageComponentImpl(context = context)
            val analyticsTracker = AnalyticsTracker()
            // Holds analyticsTracker; getScreenComponents later fetches this same instance from
            // the product and hands it to ShareComponent.
            val analyticsComponent = AnalyticsComponentImpl(context, product, analyticsTracker)
            val analyticsComponentLazyInit = AnalyticsComponentLazyInit(context)
            val userManager = UserManager()
            val configComponent = ConfigComponent()
            val beaconComponent = BeaconComponent(product)
            val beaconComponentLazyInit = BeaconComponentLazyInit(product)
            val miscComponent = MiscComponent()
            val widgetComponent = WidgetComponent(context, product)
            val serviceComponent = ServiceComponent()

            // DatabaseComponent is an alias of app.database.AppComponent; the bundle below keys it
            // under that type, with sqlCipherInitializer as its lazy initializer.
            val databaseComponent = DatabaseComponent(context, product)
            val sqlCipherInitializer = SqlCipherInitializer()
            // The start-up services that the Loader asks the product for.
            val eventProvider = DefaultEventProvider(DefaultEventApi(appInfoProvider), appInfoProvider)
            // A passwordless link signs in to the event it names (else the selected one) with its token.
            val passwordlessLogin = DeepLinkRouter.PasswordlessLogin { link, token, done ->
                val eventId = MessageArguments(link).eventId
                // Only a non-null, non-empty event id replaces the stored one; if the link names
                // no event, the event already set in appInfoProvider stays in use.
                if (!eventId.isNullOrEmpty()) appInfoProvider.setEventId(eventId)
                // The user comes from the link's user query parameter, which may be null; done
                // receives true only when the login result is exactly true, so false and null both
                // report failure.
                AppSettings.getInstance().login(link.getQueryParameter("user"), token) { done(it == true) }
            }

            // StorageComponent, AnalyticsComponent and DatabaseComponent are keyed by an interface
            // or alias rather than by the concrete class, so lookups must use those keys; the one
            // eventProvider instance is both its own bundle and the source for the DeepLinkRouter.
            return arrayOf(
                    ComponentBundle(SslPinningRegistry::class, sslPinningRegistry),
                    ComponentBundle(Preference::class, preference),
                    ComponentBundle(AppInfoProvider::class, appInfoProvider, appInfoLazyInitializer),
                    ComponentBundle(StorageComponent::class, storageComponent),
                    ComponentBundle(AnalyticsComponent::class, analyticsComponent, analyticsComponentLazyInit),
                    ComponentBundle(UserManager::class, userManager),
                    ComponentBundle(core.data.DataComponent::class, core.data.DataComponent()),
                    ComponentBundle(ConfigComponent::class, configComponent),
                    ComponentBundle(BeaconComponent::class, beaconComponent, beaconComponentLazyInit),
                    ComponentBundle(platform.modules.notification.NotificationComponent::class,
                            platform.modules.notification.NotificationComponent(context)),
                    ComponentBundle(MiscComponent::class, miscComponent),
                    ComponentBundle(WidgetComponent::class, widgetComponent),
                    ComponentBundle(ServiceComponent::class, serviceComponent),

                    ComponentBundle(DatabaseComponent::class, databaseComponent, sqlCipherInitializer),
                    ComponentBundle(EventProvider::class, eventProvider),
                    ComponentBundle(DeepLinkRouter::class, DeepLinkRouter(eventProvider, passwordlessLogin)),
                    ComponentBundle(MEGComponent::class, MEGComponent()),
                    ComponentBundle(MenuComponent::class, MenuComponent(EventNavigationDataSource())),
                    ComponentBundle(PathResolver::class, PathResolver(Screens.factories, Screens.notFound)),
                    ComponentBundle(ActionComponent::class, ActionComponent(), ActionComponentLazyInit(product)),
                    ComponentBundle(app.core.messages.MessagesComponent::class, app.core.messages.MessagesComponent(context))
                   )
        }

    /**
     * Builds new screen-level pieces on each call, keyed by KClass in the same way as the app
     * components.
     */
    override fun getScreenComponents(): Array<ComponentBundle<out ShareableContent>> {
            // Reads back the analytics component that getAppComponents built; the cast fails if
            // the product returns null or another type, so that component must be registered
            // first.
            val analyticsComponent = product.getAppComponent(AnalyticsComponent::class.java) as AnalyticsComponent
            // Sharing reports through the same analytics instance the app components registered.
            val shareComponent = ShareComponent(analyticsComponent)
            val sectionComponent = SectionComponentImpl(product)
            val tabHost = TabHostImpl()

            // ShareComponent is keyed by its own class, while SectionComponent and TabHost are
            // keyed by their interfaces rather than by their implementations.
            return arrayOf(
                    ComponentBundle(ShareComponent::class, shareComponent),
                    ComponentBundle(SectionComponent::class, sectionComponent),
                    ComponentBundle(TabHost::class, tabHost)
                          )
        }
}
