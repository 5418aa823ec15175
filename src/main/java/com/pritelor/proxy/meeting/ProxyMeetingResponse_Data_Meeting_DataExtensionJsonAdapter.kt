/*
 * Converts a meeting data extension to and from a JSON object, with key required and the other
 * four strings optional. fromJson records each optional key it sees by clearing one mask bit. It
 * then creates the object through a cached reflected constructor that receives the mask, so unseen
 * optional fields fall back to their defaults.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProxyMeetingResponse_Data_Meeting_DataExtensionJsonAdapter(moshi : Moshi) : JsonAdapter<ProxyMeetingResponse.Data.Meeting.DataExtension>() {
    private val options : JsonReader.Options = JsonReader.Options.of("key", "value", "title", "subtitle", "picture_url")
    private val stringAdapter : JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "key")
    private val nullableStringAdapter : JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "value")
    @Volatile private var constructorRef : Constructor<ProxyMeetingResponse.Data.Meeting.DataExtension>? = null
    override fun toString() : String {
        // 69 is the exact length: 21 for the prefix, 47 for the class name and 1 for the
        // parenthesis.
        return StringBuilder(69).append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting.DataExtension").append(')').toString()
    }

    override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse.Data.Meeting.DataExtension?) {
        val actualValue = value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("key")
        this.stringAdapter.toJson(writer, actualValue.key)
        writer.name("value")
        this.nullableStringAdapter.toJson(writer, actualValue.value)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, actualValue.title)
        writer.name("subtitle")
        this.nullableStringAdapter.toJson(writer, actualValue.subtitle)
        writer.name("picture_url")
        this.nullableStringAdapter.toJson(writer, actualValue.pictureUrl)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader) : ProxyMeetingResponse.Data.Meeting.DataExtension? {
        reader.beginObject()
        // Bits cleared here mark parameters that were read and must not take their default value
        var mask0:Int = 4294967295L.toInt()
        var arg0:String? = null
        var arg1:String? = null
        var arg2:String? = null
        var arg3:String? = null
        var arg4:String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // key is the first parameter and has no mask bit; an explicit null throws
                    // here, and absence is caught after the loop.
                    arg0 = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                }
                1 -> {
                    arg1 = this.nullableStringAdapter.fromJson(reader)
                    // 4294967293 as an Int is -3, which clears bit 1 for the second parameter. The
                    // following branches clear bits 2, 3 and 4 (-5, -9, -17), so reading value and
                    // title leaves the mask at -7.
                    mask0 = mask0 and 4294967293L.toInt()
                }
                2 -> {
                    arg2 = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4294967291L.toInt()
                }
                3 -> {
                    arg3 = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4294967287L.toInt()
                }
                4 -> {
                    arg4 = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4294967279L.toInt()
                }
                -1 -> {
                    // Unrecognised keys are skipped whole, including nested values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The trailing Int and marker types select Kotlin's synthetic default-argument
        // constructor, looked up once and then reused.
        val localConstructorRef : Constructor<ProxyMeetingResponse.Data.Meeting.DataExtension> = this.constructorRef
                ?: ProxyMeetingResponse.Data.Meeting.DataExtension::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

        // An explicit JSON null for value still has its bit cleared, so the object gets null
        // rather than the default.
        return localConstructorRef.newInstance(arg0 ?: throw Util.missingProperty("key", "key", reader), arg1, arg2, arg3, arg4, mask0, null)
    }

}
