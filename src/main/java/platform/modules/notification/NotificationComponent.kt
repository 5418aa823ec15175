package platform.modules.notification

import android.content.Context
import core.AppComponent

/**
 * The notifications feature: the user's choices ([getSettings]) and what the device offers
 * ([getConfig]).
 */
class NotificationComponent(context: Context) : AppComponent {

    /** The user's notification choices, kept in the app's preferences. */
    class Settings(context: Context) {
        private val prefs = context.getSharedPreferences("notification_settings", Context.MODE_PRIVATE)

        fun isPushEnabled(): Boolean = prefs.getBoolean("push_enabled", true)
        fun setPushEnabled(enabled: Boolean) = prefs.edit().putBoolean("push_enabled", enabled).apply()

        fun isLocationEnabled(): Boolean = prefs.getBoolean("location_enabled", false)
        fun setLocationEnabled(enabled: Boolean) = prefs.edit().putBoolean("location_enabled", enabled).apply()
    }

    /** What the app's push service offers: pushes, and pushes aimed by location. */
    class Config {
        fun isPushAvailable(): Boolean = true
        fun isLocationAvailable(): Boolean = true
    }

    private val settings = Settings(context)
    private val config = Config()

    fun getSettings(): Settings = settings

    fun getConfig(): Config = config
}
