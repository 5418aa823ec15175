/*
 * Works out which authentication source the app should use. It reads the stored "auth_source"
 * setting, which may hold a JSON object or a bare JSON string. When the setting is absent,
 * unparseable or of another shape, it falls back to a default chosen by the multi-database picker
 * flag.
 */
package app.proxy.auth

import android.util.Log
import app.config.AppConfig
import com.selbero.azimov.Settings
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

open class ProxyAuthSourceHelper {
    open fun getAuthSource(): String {
        val authSourceString = Settings.getString("auth_source")
        return if (authSourceString != null) {
            try {
                // nextValue parses one JSON value. An object gives its "type" field, or the
                // default when that field is absent. A quoted string gives its text. A number,
                // array or boolean gives the default.
                when (val authData = JSONTokener(authSourceString).nextValue()) {
                    is JSONObject -> authData.optString("type", getDefaultAuthSource())
                    is String -> authData
                    else -> getDefaultAuthSource()
                }
            } catch (e: JSONException) {
                Log.d(TAG, "getAuthSource: JSONException: ${e.message}")
                getDefaultAuthSource()
            }
        } else {
            getDefaultAuthSource()
        }
    }

    protected open fun getDefaultAuthSource(): String {
        // With the picker enabled this returns "eventbase", otherwise "proxy".
        return if (AppConfig.getMultiDbPickerEnabled()) "eventbase" else "proxy"
    }

    protected companion object {
        private const val TAG = "ProxyAuthSourceHelper"
    }
}
