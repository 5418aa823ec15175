/*
 * Converts ProxyRegistrationGetResponse to and from a JSON object with the keys "msg",
 * "error_code" and "data". Each field uses a delegate adapter obtained once from Moshi in the
 * constructor. toJson writes the keys in a fixed order. fromJson collects them in any order and
 * skips unknown keys. Only "msg" is required. "data" and "error_code" may be absent or null, and
 * either case leaves the field null.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyRegistrationGetResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyRegistrationGetResponse>() {
  /**
   * Positions 0, 1 and 2 must stay aligned with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "error_code", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "errorCode")

  /**
   * Declared nullable so that a null data value passes through in both directions instead of
   * failing.
   */
  private val nullableDataAdapter: JsonAdapter<ProxyRegistrationGetResponse.Data?> =
      moshi.adapter(ProxyRegistrationGetResponse.Data::class.java, emptySet(), "data")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationGetResponse").append(')') }

  override fun toJson(writer: JsonWriter, value: ProxyRegistrationGetResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    stringAdapter.toJson(writer, value.msg)
    writer.name("error_code")
    nullableIntAdapter.toJson(writer, value.errorCode)
    writer.name("data")
    // value.data may be null here and is handed unchanged to the nullable adapter.
    nullableDataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProxyRegistrationGetResponse {
    var msg: String? = null
    var errorCode: Int? = null
    var data: ProxyRegistrationGetResponse.Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // JSON null for msg is an immediate error, distinct from a missing key, which is reported
        // after the loop.
        0 -> msg = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("msg", "msg", reader)
        1 -> errorCode = nullableIntAdapter.fromJson(reader)
        // There is no null check, so a JSON null for data and an absent data key both end as null
        // and cannot be told apart afterwards.
        2 -> data = nullableDataAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only msg is checked for absence; {"msg":"ok"} yields an object with null errorCode and null
    // data.
    return ProxyRegistrationGetResponse(
        msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
        errorCode = errorCode,
        data = data
    )
  }
}
