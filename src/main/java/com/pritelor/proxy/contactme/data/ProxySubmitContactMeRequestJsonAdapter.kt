/*
 * Converts ProxySubmitContactMeRequest to and from JSON with the keys "sso_id", "sso_token" and
 * "data", handing the data value to a ProxyContactMeData adapter resolved from the same Moshi
 * instance. Every property here is mandatory: for each of the three keys, reading rejects both an
 * explicit null and a missing key. Writing emits the keys in a fixed order and requires a non-null
 * request.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class ProxySubmitContactMeRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<ProxySubmitContactMeRequest>() {

    private val options = JsonReader.Options.of("sso_id", "sso_token", "data")
    /**
     * A single non-null String adapter serves both ssoId and ssoToken.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(),
            "ssoId"
    )

    private val proxyContactMeDataAdapter: JsonAdapter<ProxyContactMeData> = moshi.adapter(
            ProxyContactMeData::class.java,
            emptySet(),
            "data"
    )

    public override fun toString(): String = "GeneratedJsonAdapter(ProxySubmitContactMeRequest)"

    public override fun fromJson(reader: JsonReader): ProxySubmitContactMeRequest {
        var ssoId: String? = null
        var ssoToken: String? = null
        var data: ProxyContactMeData? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null sso_id is rejected as soon as it is read, so a later duplicate key cannot
                // rescue it; a non-null duplicate simply replaces the earlier value.
                0 ->
                    ssoId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "ssoId",
                            "sso_id",
                            reader
                    )
                1 ->
                    ssoToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "ssoToken",
                            "sso_token",
                            reader
                    )
                2 ->
                    data = proxyContactMeDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "data",
                            "data",
                            reader
                    )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order, so a body missing both sso_id and data reports ssoId
        // first.
        return ProxySubmitContactMeRequest(
                ssoId = ssoId ?: throw Util.missingProperty("ssoId", "sso_id", reader),
                ssoToken = ssoToken ?: throw Util.missingProperty(
                        "ssoToken",
                        "sso_token",
                        reader
                ),
                data = data ?: throw Util.missingProperty("data", "data", reader)
        )
    }

    /**
     * Null requests are refused here; wrapping the adapter with nullSafe() writes them as JSON
     * null instead.
     */
    public override fun toJson(writer: JsonWriter, value: ProxySubmitContactMeRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sso_id")
        stringAdapter.toJson(writer, value.ssoId)
        writer.name("sso_token")
        stringAdapter.toJson(writer, value.ssoToken)
        writer.name("data")
        proxyContactMeDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
