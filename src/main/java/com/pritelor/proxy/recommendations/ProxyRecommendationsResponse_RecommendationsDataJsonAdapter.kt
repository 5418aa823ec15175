/*
 * Converts RecommendationsData to and from a JSON object whose only known key is recommendations,
 * an array whose elements go through whatever adapter Moshi supplies for Recommendation. Unlike
 * the outer response, this field is required. Reading throws if the value is an explicit null, and
 * throws a different error if the key never appears. Other keys are skipped whole.
 */
package com.pritelor.proxy.recommendations

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Adapter for [ProxyRecommendationsResponse.RecommendationsData]
 */
class ProxyRecommendationsResponse_RecommendationsDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProxyRecommendationsResponse.RecommendationsData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("recommendations")

    /**
     * Building the parameterized List<Recommendation> type lets Moshi combine its collection
     * adapter with the element adapter for Recommendation.
     */
    private val listOfRecommendationAdapter: JsonAdapter<List<ProxyRecommendationsResponse.RecommendationsData.Recommendation>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ProxyRecommendationsResponse.RecommendationsData.Recommendation::class.java
            ),
            emptySet(),
            "recommendations"
        )

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "ProxyRecommendationsResponse.RecommendationsData" + ")".toString()

    override fun toJson(writer: JsonWriter, value: ProxyRecommendationsResponse.RecommendationsData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recommendations")
        listOfRecommendationAdapter.toJson(writer, value.recommendations)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ProxyRecommendationsResponse.RecommendationsData {
        var recommendations: List<ProxyRecommendationsResponse.RecommendationsData.Recommendation>? =
            null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    recommendations = listOfRecommendationAdapter.fromJson(reader)
                    // This catches an explicit "recommendations": null. The error gives the Kotlin
                    // and the JSON name along with the reader's path.
                    if (recommendations == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "recommendations",
                            "recommendations",
                            reader
                        )
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the entire value, including nested arrays or objects, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This runs only after the whole object has been read. {"recommendations": []} gives an
        // empty list, while {} reaches missingProperty.
        return ProxyRecommendationsResponse.RecommendationsData(
            recommendations = recommendations
                ?: throw com.squareup.moshi.internal.Util.missingProperty(
                    "recommendations",
                    "recommendations",
                    reader
                )
        )
    }
}
