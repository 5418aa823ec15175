/*
 * Converts ProxyRegistrationRequest to and from a JSON object with the keys sso_id, sso_token and
 * data, mapping each key to one property. Reading and writing use the same three delegate
 * adapters, which are obtained from Moshi once at construction. The nested data object is passed
 * to whatever adapter Moshi supplies for ProxyRegistrationRequest.Data. On reading, sso_id and
 * data must be present and non-null, while sso_token may be absent or null.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ProxyRegistrationRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyRegistrationRequest>() {
  /**
   * The index of each name must match the when branches in fromJson: 0 is sso_id, 1 is sso_token
   * and 2 is data.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sso_id", "sso_token", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ssoId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "ssoToken")

  private val dataAdapter: JsonAdapter<ProxyRegistrationRequest.Data> =
      moshi.adapter(ProxyRegistrationRequest.Data::class.java, emptySet(), "data")

  override fun toString(): String {
    // The capacity of 46 is the exact length: 21 characters for the prefix, 24 for the class name
    // and 1 for the closing parenthesis.
    val description =
        StringBuilder(46).append("GeneratedJsonAdapter(").append("ProxyRegistrationRequest").append(
            ')').toString()
    return description
  }

  override fun toJson(writer: JsonWriter, value: ProxyRegistrationRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("sso_id")
    stringAdapter.toJson(writer, value.ssoId)
    writer.name("sso_token")
    nullableStringAdapter.toJson(writer, value.ssoToken)
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProxyRegistrationRequest {
    reader.beginObject()
    var ssoId: String? = null
    var ssoToken: String? = null
    var data: ProxyRegistrationRequest.Data? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present key with a JSON null value fails here, whereas a key that is missing
          // entirely fails only after the loop, in missingProperty.
          ssoId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ssoId", "sso_id", reader)
        }
        1 -> {
          // Each occurrence of the key assigns again, so if the key is repeated the last value
          // wins, and an explicit null is kept as null.
          ssoToken = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
        }
        -1 -> {
          // Unknown name: skip it and its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, the input {"data":{...}} ends the loop with ssoId still null, so it throws here
    // even though data was read.
    if (ssoId == null) {
      throw Util.missingProperty("ssoId", "sso_id", reader)
    }
    if (data == null) {
      throw Util.missingProperty("data", "data", reader)
    }
    return ProxyRegistrationRequest(ssoId, ssoToken, data)
  }
}
