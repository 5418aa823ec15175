/*
 * Product subclass that swaps in proxy implementations according to ProxyConfig flags, falling
 * back to the base Product's implementation when a flag is off. registerModules adds the
 * ProxyProduct module and a contact-me component after the base modules. The session-states config
 * and registration-status factory are built lazily, so they are first created when
 * getRegistrationSessionStatus takes the registrations path. Open members let subclasses or tests
 * replace the config, helper and factory.
 */
package app.proxy

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.FragmentActivity
import app.contactme.ContactMeComponent
import app.core.extensions.appComponentOf
import core.product.AppInfoProvider
import core.product.Product
import core.user.UserManager
import app.proxy.auth.ProxyAuthSourceHelper
import proxy.contactme.ProxyContactMeService
import favorites.proxy.ProxyFavoriteSyncApi
import app.proxy.meetings.ProxyMeetingItemView
import app.proxy.meetings.ProxyMeetingRequestFactory
import app.proxy.registrations.ProxyFavoriteFactory
import app.proxy.registrations.ProxyRegistrationApi
import app.proxy.registrations.ProxyRegFavSyncApi as ProxyRegistrationsFavSyncApi
import app.settings.proxy.ProxyConfig
import app.sessionstates.RegistrationStatusFactory
import app.sessionstates.SessionStateBadges
import app.sessionstates.SessionStatesConfig
import com.pritelor.multievent.MEGComponent
import com.pritelor.proxy.data.ProxyHeaderInterceptor
import com.pritelor.proxy.personaltimes.ProxyPersonalTimesServiceProvider
import com.selbero.azimov.contract.AgendaItem
import com.selbero.azimov.contract.ServiceProvider
import com.selbero.azimov.model.MeetingRecord
import com.selbero.azimov.model.Session
import com.selbero.azimov.rows.RowFactory
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.FavoriteSyncApi
import com.selbero.azimov.services.RegistrationSession

open class ProxyCustomProduct protected constructor(context: Context) : Product(context) {


    open val proxyConfig = ProxyConfig()
    open val authSourceHelper = ProxyAuthSourceHelper()
    /**
     * Both lazies read through sessionStatesConfig, so the factory and its SessionStateBadges get
     * the same config instance.
     */
    private val configLazy = lazy { SessionStatesConfig() }
    private val statusFactoryLazy = lazy { RegistrationStatusFactory(SessionStateBadges(sessionStatesConfig), sessionStatesConfig) }

    private val sessionStatesConfig: SessionStatesConfig get() = configLazy.value

    /**
     * Overriding this bypasses statusFactoryLazy, so a test can inject its own factory.
     */
    @VisibleForTesting
    open val registrationStatusFactory: RegistrationStatusFactory get() = statusFactoryLazy.value

    override fun registerModules() {
        super.registerModules()
        addModule(ProxyProduct(mContext, this))
        addModule(
            ContactMeComponent(
                mContext,
                this
            ) { ProxyContactMeService() }
        )
    }

    override fun getFavoriteFactory(): RowFactory {
        return if (proxyConfig.usesRegistrations()) ProxyFavoriteFactory()
        else super.getFavoriteFactory()
    }

    override fun getFavoriteSyncApi(): FavoriteSyncApi {
        // Favorites is checked first, so when both favorites and registrations are enabled, the
        // favorites sync API is returned.
        return when {
            proxyConfig.usesFavorites() -> ProxyFavoriteSyncApi()
            proxyConfig.usesRegistrations() -> ProxyRegistrationsFavSyncApi()
            else -> super.getFavoriteSyncApi()
        }
    }

    override fun getRegistrationApi(): ServiceProvider? {
        // Meetings wins over personal times if both flags are set; with neither, the base result
        // is returned and may be null.
        return when {
            proxyConfig.usesMeetings() -> ProxyMeetingRequestFactory()
            proxyConfig.usesPersonalTimes() -> ProxyPersonalTimesServiceProvider()
            else -> super.getRegistrationApi()
        }
    }

    override fun getAttendeeApi(): AttendeeApi? {
        // Each call builds a new API and header interceptor; the interceptor receives the app
        // info, user and multi-event components looked up through appComponentOf.
        return if (proxyConfig.usesRegistrations()) ProxyRegistrationApi(
            proxyConfig, ProxyHeaderInterceptor(
                appComponentOf(AppInfoProvider::class), appComponentOf(UserManager::class), appComponentOf(MEGComponent::class)
            )
        )
        else super.getAttendeeApi()
    }

    override fun getMeetingListItem(
        meeting: MeetingRecord,
        activity: FragmentActivity
    ): AgendaItem {
        return if (proxyConfig.usesTopRightIcon()) ProxyMeetingItemView(meeting, activity)
        else super.getMeetingListItem(meeting, activity)
    }

    override fun getRegistrationSessionStatus(
        context: Context?,
        session: Session?
    ): RegistrationSession? {
        // On the registrations path, context is ignored and only the session goes to the factory.
        return if (proxyConfig.usesRegistrations()) registrationStatusFactory.getRegistrationStatus(session)
        else super.getRegistrationSessionStatus(context, session)
    }
}
