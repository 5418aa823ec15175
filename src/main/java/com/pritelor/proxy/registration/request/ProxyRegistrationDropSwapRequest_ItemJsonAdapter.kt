/*
 * Maps one Item of a drop-swap change list to and from a JSON object with object_id, type and
 * subtype. object_id is required and non-null, while type and subtype are optional and share one
 * nullable string adapter. fromJson gathers values in locals, skips unknown keys and builds the
 * Item only after the object closes. toJson writes all three keys in a fixed order.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("SpellCheckingInspection", "RedundantVisibilityModifier", "UNCHECKED_CAST", "EMPTY_MODIFIER_LIST_IN_ANNOTATION")
public class ProxyRegistrationDropSwapRequest_ItemJsonAdapter(moshi: Moshi) :
  JsonAdapter<ProxyRegistrationDropSwapRequest.Item>() {
  /**
   * Positions 0, 1 and 2 match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("object_id", "type", "subtype")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "objectId")

  /**
   * This adapter is labelled "type" but also reads and writes subtype.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationDropSwapRequest.Item").append(')') }

  public override fun fromJson(reader: JsonReader): ProxyRegistrationDropSwapRequest.Item {
    var objectId: String? = null
    var type: String? = null
    var subtype: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for object_id fails here, before the object is finished.
            objectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("objectId",
                "object_id", reader)
        }
        // There is no null check here, so {"object_id":"a","type":null} gives type null, the same
        // result as omitting the key.
        1 -> type = nullableStringAdapter.fromJson(reader)
        2 -> subtype = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"type":"x"} with no object_id throws missingProperty naming objectId and
    // object_id.
    return ProxyRegistrationDropSwapRequest.Item(
        objectId = objectId ?: throw Util.missingProperty("objectId", "object_id", reader),
        type = type,
        subtype = subtype
    )
  }

  public override fun toJson(writer: JsonWriter, value: ProxyRegistrationDropSwapRequest.Item?):
      Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("object_id")
    stringAdapter.toJson(writer, value.objectId)
    writer.name("type")
    // A null type or subtype is still passed to the writer under its key.
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("subtype")
    nullableStringAdapter.toJson(writer, value.subtype)
    writer.endObject()
  }
}
