package core.encryption

import android.content.Context
import android.content.SharedPreferences
import core.AppComponent

/**
 * The app's own private preferences, apart from any event's or user's: it keeps the app
 * database's key.
 */
class Preference(context: Context) : AppComponent {

    val prefStore = Store(context.getSharedPreferences("core_preference", Context.MODE_PRIVATE))

    class Store(private val prefs: SharedPreferences) {
        fun getString(key: String, default: String?): String? = prefs.getString(key, default)

        fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    }
}
