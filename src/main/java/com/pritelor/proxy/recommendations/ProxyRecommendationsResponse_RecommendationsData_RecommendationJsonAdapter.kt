/*
 * Converts one Recommendation to and from a JSON object with object_id, type, subtype and phrase.
 * object_id and type are required strings, and both share stringAdapter. subtype and phrase are
 * optional, and both share nullableStringAdapter. Reading rejects a null required value as soon as
 * it is read. A required key that is absent is rejected only after the whole object has been
 * consumed, so unknown keys and key order do not matter.
 */
package com.pritelor.proxy.recommendations

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyRecommendationsResponse_RecommendationsData_RecommendationJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProxyRecommendationsResponse.RecommendationsData.Recommendation>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("object_id", "type", "subtype", "phrase")

    /**
     * Although this adapter is typed non-null, it is obtained the same way as the nullable one and
     * can still return null for a JSON null. That is why fromJson checks its results explicitly.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "objectId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "subtype")

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "ProxyRecommendationsResponse.RecommendationsData.Recommendation" + ")".toString()

    /**
     * The keys are written in a fixed order, so the output does not depend on the order the object
     * was read in.
     */
    override fun toJson(writer: JsonWriter, value: ProxyRecommendationsResponse.RecommendationsData.Recommendation?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("object_id")
        stringAdapter.toJson(writer, value.objectId)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("subtype")
        nullableStringAdapter.toJson(writer, value.subtype)
        writer.name("phrase")
        nullableStringAdapter.toJson(writer, value.phrase)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ProxyRecommendationsResponse.RecommendationsData.Recommendation {
        var objectId: String? = null
        var type: String? = null

        var subtype: String? = null

        var phrase: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    objectId = stringAdapter.fromJson(reader)
                    if (objectId == null) {
                        // The error is given the Kotlin property name objectId and the JSON key
                        // object_id, so either can be traced.
                        throw Util.unexpectedNull("objectId", "object_id", reader)
                    }
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                // No null check is made here, because a null or absent subtype or phrase is valid.
                2 -> subtype = nullableStringAdapter.fromJson(reader)
                3 -> phrase = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // objectId is checked before type, so for {"phrase":"p"} the error names objectId. For
        // {"object_id":"7","type":"t"}, subtype and phrase come back null.
        return ProxyRecommendationsResponse.RecommendationsData.Recommendation(
            objectId = objectId ?: throw Util.missingProperty("objectId", "object_id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            subtype = subtype,
            phrase = phrase
        )
    }
}
