package app.analytics

import android.content.Context
import com.selbero.azimov.ConfigResources
import core.LazyInitializer

/**
 * Runs the first time the analytics component is looked up: sets its config from the app's
 * defaults (the bool resources analytics_is_enabled_setting_default and
 * analytics_is_anonymous_setting_default).
 */
class AnalyticsComponentLazyInit(private val context: Context) : LazyInitializer<AnalyticsComponent>() {

    override fun run(component: AnalyticsComponent) {
        val resources = context.resources
        component.getConfig().apply {
            isEnabled = resources.getBoolean(ConfigResources.analytics_is_enabled_setting_default)
            isAnonymous = resources.getBoolean(ConfigResources.analytics_is_anonymous_setting_default)
        }
    }
}
