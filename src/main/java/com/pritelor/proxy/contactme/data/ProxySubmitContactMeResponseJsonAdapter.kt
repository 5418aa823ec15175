/*
 * Converts the contact-me submit response between JSON and ProxySubmitContactMeResponse using
 * Moshi. fromJson walks one JSON object, matches each key against options, and hands the value to
 * a delegate adapter. It builds the result only after both "msg" and "data" have been seen. toJson
 * writes the same two keys back in a fixed order. The nested data object is handled by the adapter
 * Moshi returns for ProxyResponseData.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxySubmitContactMeResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProxySubmitContactMeResponse>() {
    /**
     * The when branches in fromJson depend on this order: "msg" selects 0 and "data" selects 1, so
     * reordering these names would swap which field each value is stored in.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("msg", "data")

    /**
     * The third argument only names the property in Moshi's error messages; the JSON key actually
     * read into requestSuccess is "msg".
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "requestSuccess")

    private val proxyResponseDataAdapter:
        JsonAdapter<ProxySubmitContactMeResponse.ProxyResponseData> =
        moshi.adapter(ProxySubmitContactMeResponse.ProxyResponseData::class.java, emptySet(), "data")

    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(")
            append("ProxySubmitContactMeResponse")
            append(')')
        }

    override fun fromJson(reader: JsonReader): ProxySubmitContactMeResponse {
        var requestSuccess: String? = null
        var proxyResponseData: ProxySubmitContactMeResponse.ProxyResponseData? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key missing from options gives -1 and is skipped with its value, so extra server
            // fields do not break parsing; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null for "msg" throws here at once, instead of being treated
                // like an absent key.
                0 -> {
                    // requestSuccess
                    requestSuccess =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("requestSuccess", "msg", reader)
                }
                1 -> {
                    // data
                    proxyResponseData =
                        proxyResponseDataAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("data", "data", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A field that is still null here means its key never appeared; for example, {"msg":"ok"}
        // alone throws missingProperty for data.
        return ProxySubmitContactMeResponse(
            requestSuccess = requestSuccess
                ?: throw Util.missingProperty("requestSuccess", "msg", reader),
            data = proxyResponseData
                ?: throw Util.missingProperty("data", "data", reader)
        )
    }

    /**
     * The nested object's layout comes entirely from proxyResponseDataAdapter, and the output
     * always has "msg" before "data".
     */
    override fun toJson(writer: JsonWriter, value: ProxySubmitContactMeResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }

        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.requestSuccess)
        writer.name("data")
        proxyResponseDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
