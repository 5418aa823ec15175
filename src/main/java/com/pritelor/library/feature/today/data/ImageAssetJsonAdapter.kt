/*
 * Converts ImageAsset to and from a JSON object holding a string url and integer width and height,
 * using Moshi. The constructor fetches delegate adapters from Moshi, which both directions then
 * use. toJson writes the three names in a fixed order and throws on a null ImageAsset. fromJson
 * accepts the names in any order and skips unknown ones. It builds the ImageAsset only after the
 * object closes, throwing if any field is null or absent.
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
class ImageAssetJsonAdapter(moshi: Moshi) : JsonAdapter<ImageAsset>() {
    /**
     * The indices 0, 1 and 2 of these names are the branch keys in fromJson, so the order here
     * must match them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")
    /**
     * One Int adapter is shared by width and height.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "width")
    override fun toString(): String {
        val s1  = StringBuilder(32).apply{  append("GeneratedJsonAdapter(")
            append("ImageAsset") }.append(')');return s1.toString()
    }

    override fun toJson(writer: JsonWriter, value: ImageAsset?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ImageAsset {
        reader.beginObject()
        var url: String? = null
        var width: Int? = null
        var height: Int? = null
        while (reader.hasNext()) {
            // selectName returns -1 for a name outside the options. A repeated name overwrites the
            // earlier value, so {"url":"a","url":"b"} yields "b".
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                2 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after the whole object is read. For example,
        // {"url":"a","width":10} reaches here with height still null and throws missingProperty
        // for height.
        return ImageAsset(url = url ?: throw Util.missingProperty("url", "url", reader), width = width ?: throw Util.missingProperty("width", "width", reader), height = height ?: throw Util.missingProperty("height", "height", reader))
    }
}
