/*
 * Converts a ProxyFavsResponse to and from a JSON object with the keys msg, data and error_code.
 * msg and data are required and must not be null, while error_code is optional. toJson writes the
 * three keys in a fixed order and passes errorCode to a nullable Int adapter. fromJson accepts the
 * keys in any order, skips unknown ones and checks the required fields only after the object has
 * closed.
 */
package com.pritelor.proxy.favs.data.response

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ProxyFavsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyFavsResponse>() {

    /**
     * The branch indexes 0 to 2 in fromJson follow this order, so msg is 0, data is 1 and
     * error_code is 2.
     */
    private val options = JsonReader.Options.of("msg", "data", "error_code")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "msg")

    private val listOfProxyFavsItemAdapter = moshi.adapter<List<ProxyFavsItem>>(Types.newParameterizedType(List::class.java, ProxyFavsItem::class.java), emptySet(), "favsList")

    /**
     * Int::class.javaObjectType requests the boxed Integer type, so a JSON null can come back as
     * Kotlin null instead of failing as a primitive.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "errorCode")

    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("ProxyFavsResponse").append(')') }

    override fun toJson(writer: JsonWriter, value: ProxyFavsResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("data")
        listOfProxyFavsItemAdapter.toJson(writer, value.favsList)
        writer.name("error_code")
        nullableIntAdapter.toJson(writer, value.errorCode)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ProxyFavsResponse {
        reader.beginObject()
        var msg: String? = null
        var favsList: List<ProxyFavsItem>? = null
        var errorCode: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg"
                        , "msg", reader)
                1 -> favsList = listOfProxyFavsItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "favsList", "data", reader)
                // Unlike the other keys, this one has no null check. A JSON null, or a repeated
                // key holding null, leaves errorCode null.
                2 -> errorCode = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // errorCode is passed through unchecked. For example, {"msg":"ok","data":[]} yields
        // errorCode null, while leaving out data throws a missing-property error for favsList.
        return ProxyFavsResponse(
                msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
                favsList = favsList ?: throw Util.missingProperty("favsList", "data", reader),
                errorCode = errorCode
        )
    }
}
