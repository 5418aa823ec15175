/*
 * Converts the outer response envelope, ProxyRegistrationResponse, which carries a message, an
 * optional error code and an optional ProxyRegistration payload. Decoding of the payload goes to
 * the ProxyRegistration adapter that Moshi resolves, and only msg is required when reading.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyRegistrationResponseJsonAdapter (moshi: Moshi) : JsonAdapter<ProxyRegistrationResponse>() {
    /**
     * selectName returns 0, 1 or 2 by this order and -1 for any other key, which is then skipped
     * along with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "error_code", "data")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "errorCode")

    private val nullableProxyRegistrationAdapter: JsonAdapter<ProxyRegistration?> =
        moshi.adapter(ProxyRegistration::class.java, emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(${"ProxyRegistrationResponse"})"

    override fun fromJson(reader: JsonReader): ProxyRegistrationResponse {
        var msg: String? = null
        var errorCode: Int? = null
        var data: ProxyRegistration? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->  {
                    msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg",
                        reader)
                }
                1 ->  {
                    // errorCode is nullable
                    errorCode = nullableIntAdapter.fromJson(reader)
                }
                2 ->  {
                    // data is nullable
                    data = nullableProxyRegistrationAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"msg":"ok"} yields msg "ok" with errorCode and data both null, while a body
        // without msg throws a missing-property error.
        return ProxyRegistrationResponse(
            msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
            errorCode = errorCode,
            data = data
        )
    }

    override fun toJson(writer: JsonWriter, value: ProxyRegistrationResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("error_code")
        nullableIntAdapter.toJson(writer, value.errorCode)
        writer.name("data")
        nullableProxyRegistrationAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
