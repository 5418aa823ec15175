/*
 * Forwards the app's analytics calls (identify, alias, track, screen, group) to a Segment
 * Analytics client that exists only between enable() and disable(). Every call goes through
 * call(), which does nothing while the client is null. Otherwise it first re-applies the privacy
 * settings from the component's current config to the client's context, then runs the action, then
 * flushes when sync and instant sync are both allowed. The config's anonymous flag decides whether
 * a user id and personal traits are sent at all. enable() also compares the stored version and
 * build with the current ones and sends an install or update event once per change.
 */
package analytics.segment

import android.content.Context
import app.analytics.AnalyticsComponent
import app.analytics.AnalyticsConfig
import com.pritelor.analytics2.data.AnalyticsService
import com.pritelor.analytics2.data.Event
import com.pritelor.analytics2.data.Group
import com.pritelor.analytics2.data.Screen
import core.product.AppInfo
import core.product.AppInfoProvider
import app.core.config.session.AppSessionHolder
import core.user.InternalExternalId
import core.user.User
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.selbero.azimov.contract.PrefStore
import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.util.AppStatus

class SegmentAnalyticsService constructor(private val builder: SegmentBuilder,
                                          private val appInfoProvider: AppInfoProvider,
                                          private val component: AnalyticsComponent,
                                          private val helper: Helper) : AnalyticsService {
    /**
     * Null until enable() builds a client and again after disable(); while it is null every public
     * call is a no-op.
     */
    private var analytics: Analytics? = null
    /**
     * Set only by setUserId; it is null when there is no user or tracking is anonymous, so
     * identify then sends a null id and alias sends nothing.
     */
    private var userId: String? = null

    /**
     * The secondary constructor passes a plain Helper; a subclass can replace the static
     * sync-status, session and preference lookups.
     */
    open class Helper {
        open fun isSyncAllowed(): Boolean {
            return AppStatus.isSyncAllowed()
        }

        open fun isInstantSyncEnabled(): Boolean {
            return AppSessionHolder.getInstance().isInstantSyncEnabled()
        }

        open fun getPrefs(): PrefStore {
            return PrefsGlobal.getInstance()
        }
    }

    /**
     * A null or empty API key in the config makes build() return null, so enable() then leaves the
     * service inert.
     */
    constructor(context: Context,
                initialConfig: SegmentConfig,
                appInfoProvider: AppInfoProvider,
                component: AnalyticsComponent)
        : this(SegmentBuilder.create(context).setApiKey(initialConfig.apiKey),
               appInfoProvider,
               component,
               Helper())

    override fun enable() {
        buildAnalytics()
    }

    override fun disable() {
        // Passes flush = false so that no flush is attempted on a client that is being shut down.
        call(flush = false) { it.shutdown() }

        analytics = null
    }

    override fun reset() {
        // Clears the stored id before Segment's own reset, so alias does nothing until a user id
        // is derived again.
        setUserId(null, null)

        call { it.reset() }
    }

    override fun group(group: Group?) {
        // A null group is ignored.
        group?.let {
            call { analytics ->
                val traits = Traits()

                traits.putAll(group.traits)

                analytics.group(group.groupId, traits, null)
            }
        }
    }

    override fun identify(user: User?) {
        call { analytics ->
            val config = component.getConfig()
            // In anonymous mode the user is dropped, so userId becomes null and only the appInfo
            // traits are filled.
            val trackedUser = if (config.isAnonymous) null else user

            val appInfo = appInfoProvider.getAppInfo()
            setUserId(trackedUser, appInfo)

            val traits = Traits()

            addIdentifyTraits(traits, trackedUser)
            addExternalIdTraits(traits, trackedUser)
            addAppInfoTraits(traits, appInfo, config)

            analytics.identify(userId, traits, null)
        }
    }

    override fun alias(user: User) {
        call { analytics ->
            val config = component.getConfig()
            val trackedUser = if (config.isAnonymous) null else user
            setUserId(trackedUser, appInfoProvider.getAppInfo())

            userId?.let {
                analytics.alias(it)
            }
        }
    }

    override fun track(event: Event) {
        call { analytics ->
            val config = component.getConfig()

            val appInfo = appInfoProvider.getAppInfo()

            val traits = Traits()
            addAppInfoTraits(traits, appInfo, config)

            val properties = Properties()
            // Traits go in first and event properties second, so an event property named "appInfo"
            // replaces the app info map.
            properties.putAll(traits)
            properties.putAll(event.properties)

            analytics.track(event.name, properties)
        }
    }

    override fun screen(screen: Screen) {
        call { analytics ->
            val properties = Properties()

            properties.put("title", screen.title)
            properties.put("path", screen.path)
            // The screen's own properties are nested under one "traits" key rather than merged
            // into the top level.
            properties.put("traits", screen.properties)

            analytics.screen(screen.category, screen.name, properties, null)
        }
    }

    @Synchronized
    private fun setUserId(user: User?, appInfo: AppInfo?) {
        // For example, prefix "abc" and raw id "42" give "abc:::42"; if either argument is null
        // the id is null.
        userId = if (user == null || appInfo == null) {
            null
        } else {
            "${appInfo.userIdPrefix}:::${user.getRawEbId()}"
        }
    }

    private fun buildAnalytics() {
        // Sanitizing before the lifecycle check makes install and update events carry the current
        // privacy context.
        analytics = builder.build()?.let {
            sanitizeAnalytics(it)
            trackApplicationLifecycleEvents(it)
            it
        }
    }

    private fun call(flush: Boolean = true, analyticsConsumer: (Analytics) -> Unit) {
        analytics?.let {
            // Running this on every call keeps the context in step with config changes made after
            // enable().
            sanitizeAnalytics(it)
            analyticsConsumer(it)
            if (flush && canFlush()) {
                it.flush()
            }
        }
    }

    private fun canFlush(): Boolean {
        return helper.isSyncAllowed() && helper.isInstantSyncEnabled()
    }

    private fun trackApplicationLifecycleEvents(analytics: Analytics) {
        val appInfo = appInfoProvider.getAppInfo()
        val appVersion = appInfo.version
        val buildVersion = appInfo.build

        val prefs = helper.getPrefs()

        val previousAppVersion = prefs.getString(
            APP_VERSION_KEY,
            null
        )
        val previousBuildVersion = prefs.getInt(
            BUILD_VERSION_KEY,
            -1
        )

        // -1 is the default returned when no build has been stored.
        if (previousBuildVersion == -1) {
            // no build stored yet: first launch after install
            val properties = Properties()
            properties.putValue("version", appVersion)
            properties.putValue("build", buildVersion)

            analytics.track("Application Installed", properties)
        } else if (buildVersion != previousBuildVersion) {
            val properties = Properties()
            properties.putValue("version", appVersion)
            properties.putValue("build", buildVersion)
            properties.putValue("previous_version", previousAppVersion)
            properties.putValue("previous_build", previousBuildVersion)

            analytics.track("Application Updated", properties)
        }

        // Written after every check, so the next enable() with the same build sends no event.
        prefs.putString(APP_VERSION_KEY, appVersion)
        prefs.putInt(BUILD_VERSION_KEY, buildVersion)
    }

    private fun addExternalIdTraits(traits: Traits, user: User?) {
        user?.let {
            val externalIdsTraits = Traits()
            user.externalIds.forEach { id ->
                if (id !is InternalExternalId) {
                    externalIdsTraits.putValue(id.key, id.value)
                }
            }

            traits.putValue("externalIds", externalIdsTraits)
        }
    }

    private fun addIdentifyTraits(traits: Traits, user: User?) {
        user?.let {
            traits.putValue("rawEbId", user.getRawEbId())

            val profile = user.getProfile()
            if (profile != null) {
                traits.putValue("firstName", profile.firstName)
                traits.putValue("lastName", profile.lastName)
                traits.putValue("email", profile.email)
            }
        }
    }

    private fun addAppInfoTraits(traits: Traits, appInfo: AppInfo, config: AnalyticsConfig) {
        // Enabled and anonymous gives "anonymous", enabled and not anonymous gives "full", and
        // disabled gives "off" whatever the anonymous flag is.
        val privacyState = if (config.isEnabled) {
            if (config.isAnonymous) "anonymous" else "full"
        } else {
            "off"
        }

        val appInfoTraits = Traits()
        appInfoTraits.putValue("appCode", appInfo.appCode)
        appInfoTraits.putValue("eventCode", appInfo.eventCode)
        appInfoTraits.putValue("scheduleDbVersion", appInfo.scheduleDbVersion)
        appInfoTraits.putValue("attendeeDbVersion", appInfo.attendeeDbVersion)
        // The host's scheme and host name are sent as two separate traits.
        appInfoTraits.putValue("eventbaseHostProtocol", appInfo.eventbaseHost.scheme)
        appInfoTraits.putValue("eventbaseHost", appInfo.eventbaseHost.host)
        appInfoTraits.putValue("privacySetting", privacyState)

        traits.putValue("appInfo", appInfoTraits)
    }

    // strips device identifiers from the context when tracking is anonymous
    private fun sanitizeAnalytics(analytics: Analytics) {
        val config = component.getConfig()
        val isAnonymous = config.isAnonymous

        val analyticsContext = analytics.getAnalyticsContext()
        val deviceContext = analyticsContext.device()
        if (isAnonymous) {
            // The IP and user id in the context are overwritten rather than removed, while the
            // device and advertising ids are deleted.
            analyticsContext.put("ip", "anonymous")
            analyticsContext.put("userId", "")

            deviceContext.put("adTrackingEnabled", false)
            deviceContext.remove("advertisingId")
            deviceContext.remove("id")
        } else {
            val appInfo = appInfoProvider.getAppInfo()

            val advertisingId = appInfo.advertisingId
            deviceContext.put("advertisingId", advertisingId)
            // The ad-tracking flag is derived from the advertising id by AdvertisingUtils.
            deviceContext.put("adTrackingEnabled", AdvertisingUtils.isAdTrackingEnabled(advertisingId))

            deviceContext.put("id", appInfo.deviceId)
        }

        // Recorded in both branches, so the context always states the current tracking mode.
        analyticsContext.put("userTracking", !isAnonymous)
    }

    private companion object {
        /**
         * Preference keys that hold the last version and build seen by
         * trackApplicationLifecycleEvents.
         */
        const val APP_VERSION_KEY = "com.pritelor.analytics2.data.segment.version"
        const val BUILD_VERSION_KEY = "com.pritelor.analytics2.data.segment.build"
    }
}
