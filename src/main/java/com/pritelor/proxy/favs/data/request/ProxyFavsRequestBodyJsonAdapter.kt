/*
 * Converts a ProxyFavsRequestBody to and from a JSON object with the keys sso_id, sso_token and
 * data, handing each field value to an adapter taken from the supplied Moshi instance. toJson
 * writes all three keys in a fixed order. fromJson accepts the keys in any order and collects them
 * into nullable locals. It skips unknown keys and builds the body only after the object has
 * closed. A JSON null for any of the three keys, or a missing key, throws an error built by
 * Moshi's Util instead of returning a partial object.
 */
package com.pritelor.proxy.favs.data.request

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ProxyFavsRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyFavsRequestBody>() {

    /**
     * selectName returns a key's index in this list, so the 0, 1 and 2 branches in fromJson depend
     * on this order.
     */
    private val options = JsonReader.Options.of("sso_id", "sso_token", "data")

    /**
     * This one String adapter serves both sso_id and sso_token.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "ssoId")

    private val listOfProxyFavsItemAdapter = moshi.adapter<List<ProxyFavsItem>>(Types.newParameterizedType(List::class.java, ProxyFavsItem::class.java),
            emptySet(), "favsList")

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("ProxyFavsRequestBody").append(')') }

    override fun toJson(writer: JsonWriter, value: ProxyFavsRequestBody?) {
        // A null body is rejected instead of being written as JSON null; callers that need null
        // output must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sso_id")
        stringAdapter.toJson(writer, value.ssoId)
        writer.name("sso_token")
        stringAdapter.toJson(writer, value.ssoToken)
        writer.name("data")
        listOfProxyFavsItemAdapter.toJson(writer, value.favsList)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ProxyFavsRequestBody {
        reader.beginObject()
        var ssoId: String? = null
        var ssoToken: String? = null
        var favsList: List<ProxyFavsItem>? = null

        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ssoId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ssoId"
                        , "sso_id", reader)
                1 -> ssoToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "ssoToken", "sso_token", reader)
                2 -> favsList = listOfProxyFavsItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "favsList", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must also be consumed, including any nested object or array, or
                    // the next selectName would read it as a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked only after the whole object has been read, so
        // {"sso_id":"a","data":[]} fails on ssoToken.
        return ProxyFavsRequestBody(
                ssoId = ssoId ?: throw Util.missingProperty("ssoId", "sso_id", reader),
                ssoToken = ssoToken ?: throw Util.missingProperty("ssoToken", "sso_token", reader),
                favsList = favsList ?: throw Util.missingProperty("favsList", "data", reader)
        )
    }
}
