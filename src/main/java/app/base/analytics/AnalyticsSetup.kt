package app.base.analytics

import analytics.segment.SegmentAnalyticsService
import analytics.segment.SegmentConfig
import android.content.Context
import app.analytics.AnalyticsComponent
import app.base.analytics.tracking.AnalyticsManager
import com.adobe.mobile.Config
import com.selbero.azimov.Settings
import core.product.AppInfoProvider
import org.json.JSONObject

/**
 * Sets up the app's analytics: adds the trackers to the analytics manager. The base adds Segment
 * when the setting "segment_write_key" names a source, and points Adobe's library at the
 * settings' host ("analytics_host") and report suite ("adobe_report_suite") for the app's flavours
 * that add Adobe's tracker.
 */
open class AnalyticsSetup(private val context: Context) {

    open fun setupAnalytics(
        analyticsComponent: AnalyticsComponent,
        analyticsManager: AnalyticsManager,
        appInfoProvider: AppInfoProvider
    ) {
        configureAdobe()
        val segmentKey = Settings.getStringOr("segment_write_key", "")
        if (!segmentKey.isNullOrEmpty()) {
            analyticsManager.addTracker(SegmentAnalyticsService(context.applicationContext, SegmentConfig(segmentKey),
                appInfoProvider, analyticsComponent))
        }
    }

    /** Adobe's configuration (as its ADBMobileConfig.json would hold it), from the settings. */
    private fun configureAdobe() {
        val host = java.net.URI(Settings.getStringOr("analytics_host", "").orEmpty())
        if (host.host == null) {
            return
        }
        val analytics = JSONObject()
            .put("server", host.host + (if (host.port > 0) ":" + host.port else ""))
            .put("ssl", host.scheme == "https")
            .put("rsids", Settings.getStringOr("adobe_report_suite", ""))
            .put("offlineEnabled", false)
            .put("batchLimit", 0)
            .put("privacyDefault", "optedin")
        Config.overrideConfigStream(JSONObject().put("analytics", analytics).toString().byteInputStream())
    }
}
