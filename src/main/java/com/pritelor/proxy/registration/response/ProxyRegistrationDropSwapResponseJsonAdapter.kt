/*
 * Converts ProxyRegistrationDropSwapResponse to and from a JSON object with the keys "msg",
 * "error_code" and "data", using Moshi. The constructor takes one delegate adapter per field from
 * the supplied Moshi. toJson always writes the three keys in that fixed order. fromJson accepts
 * the keys in any order, collects them into local nullables and only then builds the object.
 * Reading requires "msg" and "data" to be present and non-null, while "error_code" may be absent
 * or null.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyRegistrationDropSwapResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyRegistrationDropSwapResponse>() {
  /**
   * selectName returns 0, 1 or 2 by position in this list, so reordering these names means
   * reordering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "error_code", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  /**
   * The boxed Integer type lets this adapter read and write JSON null, which errorCode permits.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "errorCode")

  private val dataAdapter: JsonAdapter<ProxyRegistrationDropSwapResponse.Data> =
      moshi.adapter(ProxyRegistrationDropSwapResponse.Data::class.java, emptySet(), "data")

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationDropSwapResponse").append(')') }

  override fun toJson(writer: JsonWriter, value: ProxyRegistrationDropSwapResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    stringAdapter.toJson(writer, value.msg)
    writer.name("error_code")
    nullableIntAdapter.toJson(writer, value.errorCode)
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProxyRegistrationDropSwapResponse {
    var msg: String? = null
    var errorCode: Int? = null
    var data: ProxyRegistrationDropSwapResponse.Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so for {"msg":"a","msg":"b"} msg ends as "b".
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull, whereas a missing key fails only
        // after the loop with missingProperty.
        0 -> msg = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("msg", "msg", reader)
        1 -> errorCode = nullableIntAdapter.fromJson(reader)
        // Unlike errorCode, a JSON null for data is rejected at once.
        2 -> data = dataAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("data", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested objects or arrays under the
          // unknown key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is detected only here, after the object is fully consumed; for example, {"msg":"ok"}
    // throws missingProperty for data.
    return ProxyRegistrationDropSwapResponse(
        msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
        errorCode = errorCode,
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
  }
}
