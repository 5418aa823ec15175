/*
 * Converts the Data part of a drop-swap request to and from a JSON object with two required
 * arrays, add and remove, each holding Item objects. One adapter for List of Item serves both keys
 * and passes each element to the Item adapter that Moshi resolves. Reading skips unknown keys and
 * throws if either array is null or missing. Writing always emits add before remove.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("SpellCheckingInspection", "RedundantVisibilityModifier", "UNCHECKED_CAST", "EMPTY_MODIFIER_LIST_IN_ANNOTATION")
public class ProxyRegistrationDropSwapRequest_DataJsonAdapter(moshi: Moshi) :
  JsonAdapter<ProxyRegistrationDropSwapRequest.Data>() {
  /**
   * Index 0 maps to add and 1 to remove in the when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("add", "remove")

  /**
   * This adapter is labelled "add" but is reused for remove, because both lists share the same
   * element type.
   */
  private val listOfItemAdapter: JsonAdapter<List<ProxyRegistrationDropSwapRequest.Item>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProxyRegistrationDropSwapRequest.Item::class.java), emptySet(), "add")

  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationDropSwapRequest.Data").append(')') }

  public override fun fromJson(reader: JsonReader): ProxyRegistrationDropSwapRequest.Data {
    var add: List<ProxyRegistrationDropSwapRequest.Item>? = null
    var remove: List<ProxyRegistrationDropSwapRequest.Item>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An empty array is accepted and gives an empty list; only a JSON null is rejected.
            add = listOfItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("add", "add",
                reader)
        }
        1 -> {
            remove = listOfItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remove",
                "remove", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"add":[]} parses the add list and then fails here, because remove never
    // appeared.
    return ProxyRegistrationDropSwapRequest.Data(
        add = add ?: throw Util.missingProperty("add", "add", reader),
        remove = remove ?: throw Util.missingProperty("remove", "remove", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ProxyRegistrationDropSwapRequest.Data?):
      Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("add")
    // Both lists are always written, and an empty list still produces its key.
    listOfItemAdapter.toJson(writer, value.add)
    writer.name("remove")
    listOfItemAdapter.toJson(writer, value.remove)
    writer.endObject()
  }
}
