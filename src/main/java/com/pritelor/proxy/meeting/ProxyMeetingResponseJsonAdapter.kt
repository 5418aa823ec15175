/*
 * Converts ProxyMeetingResponse to and from a JSON object with the keys msg, data and error_code.
 * Each value goes through a nullable adapter that is taken from the Moshi instance once, at
 * construction. Reading matches names against a prebuilt option table, and any field that is
 * absent stays null, so {} decodes to a response with all three values null.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProxyMeetingResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyMeetingResponse>() {
    /**
     * The indexes 0, 1 and 2 of these names are the branches in fromJson, so reordering the names
     * must also reorder those branches.
     */
    private val options = JsonReader.Options.of("msg", "data", "error_code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableDataAdapter: JsonAdapter<ProxyMeetingResponse.Data?> =
        moshi.adapter(ProxyMeetingResponse.Data::class.java, emptySet(), "data")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "errorCode")

    override fun toString(): String = "GeneratedJsonAdapter(${"ProxyMeetingResponse"})"

    override fun fromJson(reader: JsonReader): ProxyMeetingResponse {
        reader.beginObject()

        var msg: String? = null
        var data: ProxyMeetingResponse.Data? = null
        var errorCode: Int? = null

        // If a key is repeated, its later value overwrites the earlier one, so the last occurrence
        // wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msg = nullableStringAdapter.fromJson(reader)   // msg
                1 -> data = nullableDataAdapter.fromJson(reader)    // data
                2 -> errorCode = nullableIntAdapter.fromJson(reader) // error_code
                -1 -> {
                    // Both the name and the value of an unknown key are consumed, which keeps the
                    // reader positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return ProxyMeetingResponse(msg, data, errorCode)
    }

    override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse?) {
        if (value == null) throw NullPointerException(
            "value was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)

        writer.name("data")
        nullableDataAdapter.toJson(writer, value.data)

        // The snake_case key maps to the errorCode property, and fromJson reads the same key, so
        // the two must change together.
        writer.name("error_code")
        nullableIntAdapter.toJson(writer, value.errorCode)

        writer.endObject()
    }
}
