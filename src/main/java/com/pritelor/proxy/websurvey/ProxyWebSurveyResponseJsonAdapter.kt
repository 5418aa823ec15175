/*
 * Converts ProxyWebSurveyResponse to and from a JSON object with keys "data" and "msg". It passes
 * "data" to the Moshi adapter for Data and "msg" to the String adapter. Parsing accepts the keys
 * in any order, stores them in nullable locals, skips unknown keys, and requires both once the
 * object ends. Writing always emits "data" and then "msg".
 */
package com.pritelor.proxy.websurvey

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ProxyWebSurveyResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProxyWebSurveyResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "msg")

    private val dataAdapter: JsonAdapter<Data> =
            moshi.adapter(Data::class.java, emptySet(), "data")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "msg")

    override fun toString(): String =
            buildString(44) { append("GeneratedJsonAdapter(").append("ProxyWebSurveyResponse").append(')') }

    override fun fromJson(reader: JsonReader): ProxyWebSurveyResponse {
        var data: Data? = null
        var msg: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options: 0 for "data", 1 for "msg", and -1 for
            // any other key.
            when (reader.selectName(options)) {
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
                1 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required. For example, {"data":{...}} with no "msg" throws here, while
        // an explicit null for either key fails earlier, inside the loop.
        return ProxyWebSurveyResponse(
                data = data ?: throw Util.missingProperty("data", "data", reader),
                msg = msg ?: throw Util.missingProperty("msg", "msg", reader)
        )
    }

    /**
     * A null value is refused rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ProxyWebSurveyResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.endObject()
    }
}
