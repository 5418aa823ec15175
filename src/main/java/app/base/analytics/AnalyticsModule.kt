package app.base.analytics

import android.content.Context
import app.base.analytics.tracking.AnalyticsManager
import com.adobe.adobesummit.AdobeAnalyticsSetup
import core.AppComponent
import core.ComponentBundle
import core.Module
import core.product.Product

/**
 * The app's analytics: registers the analytics manager, set up with the app's trackers (the
 * Adobe Summit flavour's setup: Segment and Adobe).
 */
class AnalyticsModule(private val context: Context, private val product: Product) : Module {

    override val identifier: String = "analytics"

    override val version: String = "1"

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> =
        arrayOf(ComponentBundle(AnalyticsManager::class, AnalyticsManager(context, product, AdobeAnalyticsSetup(context))))
}
