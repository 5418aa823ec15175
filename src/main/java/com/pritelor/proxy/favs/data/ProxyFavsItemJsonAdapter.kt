/*
 * Converts a ProxyFavsItem to and from a JSON object with the keys object_id, timestamp, type,
 * subtype, value and error_code. The String adapter is shared by the five text fields, and a boxed
 * Int adapter handles error_code. Reading collects each field into a local, then builds the item
 * once the object ends.
 */
package com.pritelor.proxy.favs.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyFavsItemJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyFavsItem>() {
  /**
   * The order of these names fixes the indices that selectName returns in fromJson, so 0 is
   * object_id and 5 is error_code.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("object_id", "timestamp", "type",
      "subtype", "value", "error_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "objectId")

  /**
   * The boxed Int type lets a JSON null for error_code become a Kotlin null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "errorCode")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ProxyFavsItem").append(')') }

  override fun fromJson(reader: JsonReader): ProxyFavsItem {
    reader.beginObject()
    var objectId: String? = null
    var timestamp: String? = null
    var type: String? = null
    var subtype: String? = null
    var value: String? = null
    var errorCode: Int? = null
    while (reader.hasNext()) {
      // Any name not in options gives -1; a duplicate key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> objectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("objectId", "object_id",
            reader)
        1 -> timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp",
            reader)
        2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        3 -> subtype = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtype", "subtype", reader)
        // An explicit JSON null for a text field throws here at once, whereas an absent key is
        // only caught after the loop.
        4 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_", "value", reader)
        5 -> errorCode = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All five text fields are required, and errorCode stays null when its key was absent.
    return ProxyFavsItem(
        objectId = objectId ?: throw Util.missingProperty("objectId", "object_id", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        subtype = subtype ?: throw Util.missingProperty("subtype", "subtype", reader),
        value = value ?: throw Util.missingProperty("value_", "value", reader),
        errorCode = errorCode
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyFavsItem?) {
    // A null item is rejected unless the adapter is wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("object_id")
    stringAdapter.toJson(writer, value_.objectId)
    writer.name("timestamp")
    stringAdapter.toJson(writer, value_.timestamp)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("subtype")
    stringAdapter.toJson(writer, value_.subtype)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.name("error_code")
    nullableIntAdapter.toJson(writer, value_.errorCode)
    writer.endObject()
  }
}
