package com.pritelor.core.http.json

import com.pritelor.multievent.data.ClusterEvent
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import org.json.JSONException
import org.json.JSONObject

/**
 * Moshi adapter (register it with Moshi.Builder.add) for an event's "extra" object: keeps the
 * object's JSON text as served (numbers and all) and picks out its "auth_url" and "auth_token"
 * values. A JSON null reads as null.
 */
class ExtraAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): ClusterEvent.Extra? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        val json = reader.nextSource().use { it.readUtf8() }
        val values = try {
            JSONObject(json)
        } catch (e: JSONException) {
            // Not an object: the text is kept, there is nothing to pick out.
            JSONObject()
        }
        return ClusterEvent.Extra(
            json = json,
            authUrl = values.text("auth_url"),
            authToken = values.text("auth_token")
        )
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: ClusterEvent.Extra?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.valueSink().use { it.writeUtf8(value.json) }
        }
    }

    /** The value under [key] as text; null when it is missing, null or empty. */
    private fun JSONObject.text(key: String): String? =
        if (isNull(key)) null else optString(key).takeIf { it.isNotEmpty() }
}
