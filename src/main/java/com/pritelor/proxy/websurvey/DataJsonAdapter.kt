/*
 * Converts Data to and from a JSON object whose only known key is "surveys", and hands the list
 * itself to a Moshi adapter for List<Survey>. Reading stores the matched value in a local, skips
 * every other key, and builds Data only after the object closes. Writing emits that single key.
 */
package com.pritelor.proxy.websurvey

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of("surveys")

    private val listOfSurveyAdapter: JsonAdapter<List<Survey>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Survey::class.java), emptySet(),
            "surveys")

    override fun toString(): String = buildString(26) {
            append("GeneratedJsonAdapter(").append("Data").append(')') }

    override fun fromJson(reader: JsonReader): Data {
        var surveys: List<Survey>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "surveys" fails at once, while a missing key is caught only
                // after endObject. A repeated key overwrites the earlier value.
                0 -> surveys = listOfSurveyAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("surveys", "surveys", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"extra":1} skips "extra", leaves surveys null, and throws the missing-property
        // error here.
        return Data(
                surveys =
                surveys ?: throw Util.missingProperty("surveys", "surveys", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Data?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("surveys")
        listOfSurveyAdapter.toJson(writer, value.surveys)
        writer.endObject()
    }
}
