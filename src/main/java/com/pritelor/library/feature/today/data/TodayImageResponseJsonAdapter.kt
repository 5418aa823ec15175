/*
 * Converts TodayImageResponse to and from a JSON object with a string msg and a nested data
 * object, using Moshi. Parsing of the nested object is delegated to whatever adapter Moshi
 * supplies for TodayImageResponse.Data. toJson writes msg and then data, and rejects a null value.
 * fromJson reads the fields in any order and skips unknown names. It throws if either field is
 * JSON null or missing when the object ends.
 */
package com.pritelor.library.feature.today.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * This code was generated.
 */
class TodayImageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TodayImageResponse>() {
    /**
     * Index 0 selects msg and index 1 selects data in fromJson's when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "data")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")
    /**
     * The shape and rules of the nested data object come from this adapter, not from this class.
     */
    private val dataAdapter: JsonAdapter<TodayImageResponse.Data> = moshi.adapter(TodayImageResponse.Data::class.java, emptySet(), "data")
    override fun toString(): String {
        val s1 = StringBuilder(40).apply{  append("GeneratedJsonAdapter(")
            append("TodayImageResponse") }.append(')');return s1.toString()
    }

    override fun toJson(writer: JsonWriter, value: TodayImageResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TodayImageResponse {
        reader.beginObject()
        var msg: String? = null
        var data: TodayImageResponse.Data? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg", reader)
                // An explicit "data": null fails here, while an absent data key fails later in the
                // constructor call.
                1 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are checked only after endObject. For example, {"msg":"ok"} throws
        // missingProperty for data.
        return TodayImageResponse(
            msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
            data = data ?: throw Util.missingProperty("data", "data", reader))
    }
}
