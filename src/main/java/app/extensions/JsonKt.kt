/*
 * Parses a string as JSON, yielding an empty JSONObject when the text is malformed.
 */
package app.extensions

import org.json.JSONException
import org.json.JSONObject

fun String.toJsonObject(): JSONObject {
    return try {
        JSONObject(this)
    } catch (e: JSONException) {
        JSONObject()
    }
}
