/*
 * Converts meeting JSON objects to and from ProxyMeetingResponse.Data.Meeting, handing each field
 * to an adapter taken from the shared Moshi instance. toJson writes all twelve names in a fixed
 * order. fromJson reads keys in any order into local slots. It rejects a null or absent value for
 * the four required strings. It then builds the object through a reflected constructor that also
 * takes a default mask and a marker, and caches that constructor in a volatile field so later
 * reads skip the lookup.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProxyMeetingResponse_Data_MeetingJsonAdapter(moshi : Moshi) : JsonAdapter<ProxyMeetingResponse.Data.Meeting>() {
    /**
     * Each name's position here is the index selectName returns, so the when branches in fromJson
     * must keep this order; for example "organizer" is index 9 and lands in arg9.
     */
    private val options : JsonReader.Options = JsonReader.Options.of("id", "name", "start_time", "end_time", "status", "location", "type", "description", "picture", "organizer", "participants", "data_extensions")
    private val stringAdapter : JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "id")
    private val nullableStringAdapter : JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "status")
    private val nullableLocationAdapter : JsonAdapter<ProxyMeetingResponse.Data.Meeting.Location?> = moshi.adapter<ProxyMeetingResponse.Data.Meeting.Location?>(ProxyMeetingResponse.Data.Meeting.Location::class.java, emptySet<Annotation>(), "location")
    private val nullablePersonAdapter : JsonAdapter<ProxyMeetingResponse.Data.Meeting.Person?> = moshi.adapter<ProxyMeetingResponse.Data.Meeting.Person?>(ProxyMeetingResponse.Data.Meeting.Person::class.java, emptySet<Annotation>(), "organizer")
    private val nullableListOfPersonAdapter : JsonAdapter<List<ProxyMeetingResponse.Data.Meeting.Person>?> = moshi.adapter<List<ProxyMeetingResponse.Data.Meeting.Person>?>(Types.newParameterizedType(List::class.java, ProxyMeetingResponse.Data.Meeting.Person::class.java), emptySet<Annotation>(), "participants")
    private val nullableListOfDataExtensionAdapter : JsonAdapter<List<ProxyMeetingResponse.Data.Meeting.DataExtension>?> = moshi.adapter<List<ProxyMeetingResponse.Data.Meeting.DataExtension>?>(Types.newParameterizedType(List::class.java, ProxyMeetingResponse.Data.Meeting.DataExtension::class.java), emptySet<Annotation>(), "dataExtensions")
    /**
     * A race between threads can at worst look the constructor up twice and store an equivalent
     * reference; volatile makes a stored value visible to other threads.
     */
    @Volatile private var constructorRef : Constructor<ProxyMeetingResponse.Data.Meeting>? = null
    override fun toString() : String {
        // Capacity 55 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 33
        // for the class name and 1 for the closing parenthesis.
        return StringBuilder(55).append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting").append(')').toString()
    }

    override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse.Data.Meeting?) {
        // A null meeting is refused rather than written as JSON null; callers needing that wrap
        // the adapter with nullSafe().
        val actualValue = value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, actualValue.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, actualValue.name)
        writer.name("start_time")
        this.stringAdapter.toJson(writer, actualValue.startTime)
        writer.name("end_time")
        this.stringAdapter.toJson(writer, actualValue.endTime)
        writer.name("status")
        this.nullableStringAdapter.toJson(writer, actualValue.status)
        writer.name("location")
        this.nullableLocationAdapter.toJson(writer, actualValue.location)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, actualValue.type)
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, actualValue.description)
        writer.name("picture")
        this.nullableStringAdapter.toJson(writer, actualValue.picture)
        writer.name("organizer")
        this.nullablePersonAdapter.toJson(writer, actualValue.organizer)
        writer.name("participants")
        this.nullableListOfPersonAdapter.toJson(writer, actualValue.participants)
        writer.name("data_extensions")
        this.nullableListOfDataExtensionAdapter.toJson(writer, actualValue.dataExtensions)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader) : ProxyMeetingResponse.Data.Meeting? {
        reader.beginObject()
        // Bits cleared here mark parameters that were read and must not take their default value
        var mask0:Int = -1
        // A slot stays null until its key is seen, so for optional fields null means either absent
        // or an explicit JSON null.
        var arg0:String? = null
        var arg1:String? = null
        var arg2:String? = null
        var arg3:String? = null
        var arg4:String? = null
        var arg5:ProxyMeetingResponse.Data.Meeting.Location? = null
        var arg6:String? = null
        var arg7:String? = null
        var arg8:String? = null
        var arg9:ProxyMeetingResponse.Data.Meeting.Person? = null
        var arg10:List<ProxyMeetingResponse.Data.Meeting.Person>? = null
        var arg11:List<ProxyMeetingResponse.Data.Meeting.DataExtension>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit null for a required field fails at once, naming both the Kotlin
                    // property and the JSON key.
                    arg0 = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    arg1 = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    arg2 = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "start_time", reader)
                }
                3 -> {
                    arg3 = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "end_time", reader)
                }
                4 -> {
                    arg4 = this.nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    arg5 = this.nullableLocationAdapter.fromJson(reader)
                }
                6 -> {
                    arg6 = this.nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    arg7 = this.nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    arg8 = this.nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    arg9 = this.nullablePersonAdapter.fromJson(reader)
                }
                10 -> {
                    arg10 = this.nullableListOfPersonAdapter.fromJson(reader)
                }
                11 -> {
                    arg11 = this.nullableListOfDataExtensionAdapter.fromJson(reader)
                    // Only data_extensions clears a mask bit. 4294965247 as an Int is -2049, all
                    // ones except bit 11, which is the twelfth constructor parameter. The value
                    // read here, even null, is therefore kept instead of the default.
                    mask0 = mask0 and 4294965247L.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed, name then value, so extra fields in the payload
                    // are ignored instead of failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter list mirrors the properties, then the Int mask and
        // DEFAULT_CONSTRUCTOR_MARKER, the shape of Kotlin's synthetic default-argument
        // constructor; MutableList is java.util.List at runtime.
        val localConstructorRef : Constructor<ProxyMeetingResponse.Data.Meeting> = this.constructorRef
                ?: ProxyMeetingResponse.Data.Meeting::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, ProxyMeetingResponse.Data.Meeting.Location::class.java, String::class.java, String::class.java, String::class.java, ProxyMeetingResponse.Data.Meeting.Person::class.java, MutableList::class.java, MutableList::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

        // A required slot still null here was never present, so missingProperty is thrown; the
        // trailing null fills the marker parameter.
        return localConstructorRef.newInstance(arg0 ?: throw Util.missingProperty("id", "id", reader), arg1 ?: throw Util.missingProperty("name", "name", reader), arg2 ?: throw Util.missingProperty("startTime", "start_time", reader), arg3 ?: throw Util.missingProperty("endTime", "end_time", reader), arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, mask0, null)
    }

}
