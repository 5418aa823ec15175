/*
 * Reads and writes a single ProxyRegistration as a JSON object with the snake_case keys object_id,
 * status, type, timestamp and subtype. While scanning names, reading collects each field into a
 * local nullable var. After endObject it checks that the four required strings were present; only
 * subtype may be absent or null. Writing emits all five keys in a fixed order using the same two
 * string adapters.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyRegistrationJsonAdapter (moshi: Moshi) : JsonAdapter<ProxyRegistration>() {
    /**
     * The indexes 0 to 4 that selectName returns follow this order and pick the when branches
     * below. The JSON key object_id maps to the property objectId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("object_id", "status", "type", "timestamp",
        "subtype")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "objectId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "subtype")

    override fun toString(): String = "GeneratedJsonAdapter(${"ProxyRegistration"})"

    override fun fromJson(reader: JsonReader): ProxyRegistration {
        var objectId: String? = null
        var status: String? = null
        var type: String? = null
        var timestamp: String? = null
        var subtype: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->  {
                    // A JSON null for any of the four required fields throws at once, naming both
                    // the property and its JSON key.
                    objectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("objectId",
                        "object_id", reader)
                }
                1 ->  {
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
                        reader)
                }
                2 ->  {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                }
                3 ->  {
                    timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
                        "timestamp", reader)
                }
                // A JSON null and a missing key both leave subtype null, and a later duplicate key
                // overwrites the earlier value.
                4 ->// subtype is nullable
                    subtype = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with only object_id, status and type fails here on timestamp with a
        // missing-property error, even though each field it read was valid.
        return ProxyRegistration(
            objectId = objectId ?: throw Util.missingProperty("objectId", "object_id", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            subtype = subtype
        )
    }

    override fun toJson(writer: JsonWriter, value: ProxyRegistration?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("object_id")
        stringAdapter.toJson(writer, value.objectId)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value.timestamp)
        writer.name("subtype")
        nullableStringAdapter.toJson(writer, value.subtype)
        writer.endObject()
    }
}
