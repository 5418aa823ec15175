/*
 * Shows a long snackbar with an error text looked up in a JSON mapping nested by URL, then HTTP
 * method, then error code. Each level falls back to a "*" entry, so a missing key yields an empty
 * string rather than failing.
 */
package app.proxy

import app.config.AppConfig
import com.selbero.azimov.util.message.MessageBuilder
import com.selbero.azimov.util.message.Snackbars
import okhttp3.HttpUrl
import org.json.JSONObject

class ProxyErrorMessages {

    fun showError(url: HttpUrl, errorCode: String, requestedMethod: String, fallbackMessage: String?) {

        // A blank mapped text gives way to the caller's fallback, and to an empty text when that
        // is null too.
        val message = findMessage(AppConfig.getErrorMessageMapping(), url, requestedMethod, errorCode)
            .takeUnless { it.isBlank() } ?: fallbackMessage ?: ""
        Snackbars.appDefault().setText(message).setDurationLevel(MessageBuilder.Duration.LONG).show2()


    }

    fun findMessage(
        errorMapping: JSONObject, url: HttpUrl, requestedMethod: String, messageKey: String
    ): String {
        return lookupMessage(findMethodMapping(findErrorMapping(errorMapping, url),
            requestedMethod),
            messageKey)
    }

    fun findErrorMapping(errorMapping: JSONObject, url: HttpUrl): JSONObject {
        return errorMapping.optJSONObject(url.toString())
            ?: errorMapping.optJSONObject(url.scheme + "://" + url.host)
            ?: errorMapping.optJSONObject(url.encodedPath) ?: errorMapping.optJSONObject(url.host)
            ?: errorMapping.optJSONObject("*") ?: JSONObject()
    }

    fun findMethodMapping(httpMethodMapping: JSONObject, requestMethod: String): JSONObject {
        return httpMethodMapping.optJSONObject(requestMethod)
            ?: httpMethodMapping.optJSONObject("*") ?: JSONObject()
    }

    fun lookupMessage(errorMessageMapping: JSONObject, messageKey: String): String {
        return errorMessageMapping.optString(messageKey).takeUnless { it.isBlank() }
            ?: errorMessageMapping.optString("*")
    }
}
