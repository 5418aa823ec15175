/*
 * Converts `TodayImageResponse.Data` to and from a JSON object with four list fields: "morning",
 * "afternoon", "evening" and "all". Both directions use a single shared list adapter. `fromJson`
 * records in a bitmask which keys were present. It then builds `Data` through a reflective
 * constructor that takes that mask, so keys that are absent get the class's default values.
 */
package com.pritelor.library.feature.today.data

import com.pritelor.library.feature.today.data.TodayImageResponse.Data
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TodayImageResponse_DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
  /**
   * The order here sets the indices 0–3 that `selectName` returns, and each index matches a mask
   * bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("morning", "afternoon", "evening",
      "all")

  /**
   * A single adapter serves all four fields because they share one type.
   */
  private val nullableListOfImageAssetAdapter: JsonAdapter<List<ImageAsset>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageAsset::class.java), emptySet(),
      "morning")

  @Volatile
  private var constructorRef: Constructor<Data>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("TodayImageResponse.Data").append(')') }

  override fun toJson(writer: JsonWriter, value: Data?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("morning")
    // A null list is written as JSON null, so all four keys always appear in the output.
    nullableListOfImageAssetAdapter.toJson(writer, value.morning)
    writer.name("afternoon")
    nullableListOfImageAssetAdapter.toJson(writer, value.afternoon)
    writer.name("evening")
    nullableListOfImageAssetAdapter.toJson(writer, value.evening)
    writer.name("all")
    nullableListOfImageAssetAdapter.toJson(writer, value.all)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Data {
    var morning: List<ImageAsset>? = null
    var afternoon: List<ImageAsset>? = null
    var evening: List<ImageAsset>? = null
    var all: List<ImageAsset>? = null
    // Every bit starts set, and reading a key clears its bit. For example, if only "morning" and
    // "all" are present, the mask becomes 0xFFFFFFF6, and `afternoon` and `evening` take their
    // defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          morning = nullableListOfImageAssetAdapter.fromJson(reader)
          // An explicit JSON null also clears the bit, so the field gets null rather than its
          // default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          afternoon = nullableListOfImageAssetAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          evening = nullableListOfImageAssetAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          all = nullableListOfImageAssetAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped instead of causing an error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier")
    val localConstructor: Constructor<Data> = this.constructorRef ?:
        Data::class.java.getDeclaredConstructor(List::class.java, List::class.java, List::class.java,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The trailing null fills the marker parameter.
    return localConstructor.newInstance(
      morning,
      afternoon,
      evening,
      all,
      mask0,
      null
    )
  }
}
