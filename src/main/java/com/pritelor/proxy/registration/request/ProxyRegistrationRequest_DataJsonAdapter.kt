/*
 * Converts ProxyRegistrationRequest.Data to and from a JSON object with the keys object_id, type
 * and subtype. On reading, object_id must be present and non-null. The type and subtype keys may
 * be missing or null, and one nullable String adapter serves both of them in both directions.
 * Unknown keys are skipped, and a repeated key keeps the last value read.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ProxyRegistrationRequest_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyRegistrationRequest.Data>() {
  /**
   * The position of each name is the index that the when branches in fromJson match on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("object_id", "type", "subtype")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "objectId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  override fun toString(): String {
    // The capacity of 51 is 21 prefix characters, plus 29 for the class name, plus 1 closing
    // parenthesis.
    val description =
        StringBuilder(51).append("GeneratedJsonAdapter(").append("ProxyRegistrationRequest.Data").
            append(')').toString()
    return description
  }

  override fun toJson(writer: JsonWriter, value: ProxyRegistrationRequest.Data?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("object_id")
    stringAdapter.toJson(writer, value.objectId)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("subtype")
    nullableStringAdapter.toJson(writer, value.subtype)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProxyRegistrationRequest.Data {
    reader.beginObject()
    var objectId: String? = null
    var type: String? = null
    var subtype: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null fails here with unexpectedNull, while a missing key reaches
          // missingProperty after endObject.
          objectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("objectId", "object_id",
              reader)
        }
        1 -> {
          type = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          subtype = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name: skip it and its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"type":"a"} leaves objectId null and throws here, even though type was read.
    if (objectId == null) {
      throw Util.missingProperty("objectId", "object_id", reader)
    }
    return ProxyRegistrationRequest.Data(objectId, type, subtype)
  }
}
