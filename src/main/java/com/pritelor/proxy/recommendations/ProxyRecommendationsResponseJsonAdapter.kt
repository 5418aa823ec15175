/*
 * Converts a ProxyRecommendationsResponse to and from a JSON object with the keys msg, data and
 * error_code, using one Moshi adapter per field that is looked up once in the constructor. Reading
 * walks the object's names, matches each against the prebuilt options table by index, skips any
 * other name, and builds the response from whatever was found, so every field may come back null.
 * Writing emits the three keys in a fixed order through the same adapters.
 */
package com.pritelor.proxy.recommendations

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Adapter for [ProxyRecommendationsResponse]
 */
class ProxyRecommendationsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProxyRecommendationsResponse>() {

    /**
     * The index of each name here is the branch number in fromJson, so reordering or adding names
     * must be mirrored in the when there.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("msg", "data", "error_code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableRecommendationsDataAdapter: JsonAdapter<ProxyRecommendationsResponse.RecommendationsData?> =
        moshi.adapter(
            ProxyRecommendationsResponse.RecommendationsData::class.java,
            emptySet(),
            "data"
        )

    /**
     * The boxed Integer class is requested so that a JSON null or a missing value can be carried
     * as a null Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "errorCode")

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "ProxyRecommendationsResponse" + ")".toString()

    override fun toJson(writer: JsonWriter, value: ProxyRecommendationsResponse?) {
        if (value == null) {
            // A null response can only be written if this adapter is wrapped with nullSafe();
            // otherwise it stops here before any output is produced.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        writer.name("data")
        nullableRecommendationsDataAdapter.toJson(writer, value.data)
        writer.name("error_code")
        nullableIntAdapter.toJson(writer, value.errorCode)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ProxyRecommendationsResponse {
        var msg: String? = null

        var data: ProxyRecommendationsResponse.RecommendationsData? = null

        var errorCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched name's index or -1; if a key repeats in the input,
            // the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> msg = nullableStringAdapter.fromJson(reader)
                1 -> data = nullableRecommendationsDataAdapter.fromJson(reader)
                2 -> errorCode = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that never appeared leaves its field null, so an empty object {} yields a
        // response with all three fields null.
        return ProxyRecommendationsResponse(
            msg = msg,
            data = data,
            errorCode = errorCode
        )
    }
}
