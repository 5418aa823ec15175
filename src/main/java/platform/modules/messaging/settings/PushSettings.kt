package platform.modules.messaging.settings

import android.content.Context

/** The user's push choices, kept in the app's preferences: push on or off, content hidden or shown. */
class PushSettings(context: Context) {

    private val prefs = context.getSharedPreferences("push_settings", Context.MODE_PRIVATE)

    fun isEnabled(): Boolean = prefs.getBoolean("enabled", true)

    fun enable() = prefs.edit().putBoolean("enabled", true).apply()

    fun disable() = prefs.edit().putBoolean("enabled", false).apply()

    fun isContentHidden(): Boolean = prefs.getBoolean("content_hidden", false)

    fun setContentHidden(hidden: Boolean) = prefs.edit().putBoolean("content_hidden", hidden).apply()
}
