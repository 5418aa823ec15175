/*
 * Forwards the app's analytics calls to the Adobe Mobile SDK. Events become actions, screens
 * become states, and users become the SDK user identifier. Every payload goes through
 * addContextData, which copies the properties and adds the current event code, and subclasses can
 * override it. The two lifecycle events switch lifecycle collection on or off instead of being
 * tracked. After each tracked hit, queued hits are sent at once only while the app session is
 * resumed.
 */
package app.platform.adobeanalytics

import android.content.Context
import com.pritelor.analytics2.data.AnalyticsService
import com.pritelor.analytics2.data.Event
import com.pritelor.analytics2.data.Group
import com.pritelor.analytics2.data.Screen
import core.product.AppInfoProvider
import app.core.config.session.AppSessionHolder
import core.product.Product
import core.user.User.Role
import core.user.User
import core.user.UserManager
import core.user.currentUser
import com.adobe.mobile.Analytics
import com.adobe.mobile.Config
import com.adobe.mobile.MobilePrivacyStatus
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Entity
import com.selbero.azimov.model.LinkedItem
import com.selbero.azimov.model.Session

/**
 * Base implementation of [AnalyticsService] for Adobe.
 */
open class AdobeAnalyticsService(
    appContext: Context,
    private val appInfoProvider: AppInfoProvider
) : AnalyticsService {
    companion object {
    }

    /**
     * The SDK context is set at construction, before any privacy, tracking or identifier call on
     * Config.
     */
    init {
        Config.setContext(appContext)
    }

    override fun enable() {
        // The privacy status is written only when it differs, so repeated enable calls leave the
        // SDK untouched.
        if (Config.getPrivacyStatus() != MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN) {
            Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN)
        }
    }

    override fun disable() {
        if (Config.getPrivacyStatus() != MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT) {
            Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT)
        }
    }

    override fun group(user: Group?) = Unit

    override fun reset() {
        Config.setUserIdentifier("")
    }

    protected fun debugFlush() {
        // Hits are flushed only while the session is resumed; otherwise they stay queued.
        if (AppSessionHolder.isResumed()) {
            flush()
        }
    }

    /**
     * Send pending data to the analytics platform.
     */
    open fun flush() {
        Analytics.sendQueuedHits()
    }

    protected fun getRoles(user: User?): List<Role> {
        // Falls back to UserManager's current user when none is passed, and gives an empty list
        // when there is still no user.
        return (user ?: Product.getInstance().getSingleton(UserManager::class.java).currentUser())?.roles ?: emptyList()
    }

    /**
     * Role names are comma-joined, so ADMIN and SPEAKER send "ADMIN,SPEAKER". A blank result sends
     * no action.
     */
    protected open fun trackRoles(user: User?) {
        getRoles(user)
            .joinToString(",") { it.name }
            .takeUnless { it.isBlank() }
            ?.let { roles ->
                Analytics.trackAction("userRoles", addContextData(mapOf("roles" to roles)))
                debugFlush()
            }
    }

    /**
     * Rewrites the map in place: title becomes objectName, and externalId is added only when
     * objectType is a String and objectId is a Long that resolve to a serial.
     */
    protected open fun handleFavoriteAction(contextData: MutableMap<String, Any?>): String {
        contextData["title"]?.let { contextData["objectName"] = it }
        contextData.remove("title")
        val objectType = contextData["objectType"] as? String
        val objectId = contextData["objectId"] as? Long
        val externalId = if (objectType != null && objectId != null) {
            getOriginalSerial(objectType, objectId)
        } else {
            null
        }
        if (externalId != null) {
            contextData["externalId"] = externalId
        }
        // Only an Int value of 1 counts as favourite. For example, 1 gives the favorite name and 0
        // the unfavorite one. The value key is removed from the sent data.
        val isFavorite = contextData["value"] == 1
        contextData.remove("value")
        return if (isFavorite) "custom.adobe.favorite_toggle.v1" else "custom.adobe.unfavorite_toggle.v1"
    }

    override fun track(event: Event) {
        when (event.name) {
            "Application Opened" -> Config.collectLifecycleData()
            "Application Backgrounded" -> Config.pauseCollectingLifecycleData()
            else -> {
                val contextData = addContextData(event.properties)
                // The action name is computed first because handleFavoriteAction mutates
                // contextData before it is sent.
                Analytics.trackAction(
                    when (event.name) {
                        "favorite_toggle.v1" -> handleFavoriteAction(contextData)
                        else -> event.name
                    },
                    contextData
                )
                debugFlush()
            }
        }
    }

    override fun screen(screen: Screen) {
        val contextData = addContextData(screen.properties).apply {
            this["path"] = screen.path
            screen.title?.let { this["title"] = it }
            // Detail screens also report the screen name as objectType.
            if (screen.path == "/detail") this["objectType"] = screen.name
        }
        Analytics.trackState(screen.name, contextData)
        debugFlush()
    }

    protected open fun addContextData(currentData: Map<String, Any?>): MutableMap<String, Any?> {
        // Copies so the caller's map is not mutated. A non-null event code overwrites any
        // eventCode property.
        val contextData = currentData.toMutableMap()
        appInfoProvider.currentEvent.code?.let { contextData["eventCode"] = it }
        return contextData
    }

    /**
     * Resolves the serial of the data object with the given canonical type,
     * or null when the type is not known.
     */
    protected fun getOriginalSerial(canonicalType: String, serial: Long): String? {
        // An unknown type yields null, so the favourite data then gets no externalId.
        val entity: DataObject? = when (canonicalType) {
            "session" -> Session(serial)
            "venue" -> LinkedItem(serial)
            "entity" -> Entity(serial)
            else -> null
        }
        return entity?.externalId
    }

    protected open fun getUserId(user: User?): String {
        throw NullPointerException()
    }

    override fun identify(user: User?) {
        // The identifier is set before roles are tracked.
        Config.setUserIdentifier(getUserId(user))
        trackRoles(user)
    }

    override fun alias(user: User) {
        Config.setUserIdentifier(getUserId(user))
    }
}
