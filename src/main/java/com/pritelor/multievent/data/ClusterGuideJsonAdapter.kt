/*
 * Converts between JSON objects and ClusterGuide values with Moshi. Reading matches each key
 * against three known names, hands the value to a list or map adapter taken from the Moshi
 * instance, then builds the guide; writing emits the three fields in a fixed order. Both nested
 * adapters are resolved once, at construction, so the Moshi passed in must already hold any
 * adapters that ClusterEvent needs.
 */
package com.pritelor.multievent.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ClusterGuideJsonAdapter(moshi: Moshi) : JsonAdapter<ClusterGuide>() {
  /**
   * The order of names fixes the indexes selectName returns: 0 is featured, 1 is events, 2 is
   * meta, and -1 is any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("featured",
      "events", "meta")

  /**
   * One adapter serves both featured and events because both are lists of ClusterEvent; the last
   * argument names a field only for Moshi's error messages.
   */
  private val listOfClusterEventAdapter: JsonAdapter<List<ClusterEvent>> =
      moshi.adapter<List<ClusterEvent>>(Types.newParameterizedType(List::class.java,
      ClusterEvent::class.java), emptySet(), "featured")

  /**
   * Values typed as Any are read with Moshi's standard object handling, so a JSON number arrives
   * as a Double.
   */
  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter<Map<String, Any>>(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Any::class.java), emptySet(), "meta")

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("ClusterGuide").append(')')
  }

  override fun fromJson(reader: JsonReader): ClusterGuide {
    var _reader = reader
    var featured: List<ClusterEvent>? = null
    var events: List<ClusterEvent>? = null
    var meta: Map<String, Any>? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        // A JSON null under a known key throws at once, and a repeated key overwrites the earlier
        // value.
        0 -> featured = listOfClusterEventAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("featured", "featured", _reader)
        1 -> events = listOfClusterEventAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("events", "events", _reader)
        2 -> meta = mapOfStringAnyAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("meta", "meta", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // Any key absent from the object throws here; for example, {"featured":[],"events":[]} fails
    // on meta even though both lists parsed.
    return ClusterGuide(
        featured = featured ?: throw Util.missingProperty("featured", "featured", _reader),
        events = events ?: throw Util.missingProperty("events", "events", _reader),
        meta = meta ?: throw Util.missingProperty("meta", "meta", _reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ClusterGuide?) {
    // Null is rejected here; DefaultEventApi wraps this adapter in nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("featured")
    listOfClusterEventAdapter.toJson(writer, value.featured)
    writer.name("events")
    listOfClusterEventAdapter.toJson(writer, value.events)
    writer.name("meta")
    mapOfStringAnyAdapter.toJson(writer, value.meta)
    writer.endObject()
  }
}
