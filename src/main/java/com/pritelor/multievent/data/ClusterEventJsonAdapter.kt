/*
 * Converts ClusterEvent objects to and from JSON with Moshi, mapping snake_case JSON keys to the
 * class's properties. Reading walks the object once and matches each key against a fixed name
 * table. It hands each value to a per-type adapter and records in a bitmask which optional
 * properties were present. The object is then built reflectively through a cached constructor that
 * takes that mask, so properties absent from the JSON fall back to the class's Kotlin defaults.
 * Writing emits every property in the same fixed key order through the same delegate adapters.
 */
package com.pritelor.multievent.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import java.lang.reflect.Constructor

//------------------------------------------------------------------
// MOSHI
//------------------------------------------------------------------
class ClusterEventJsonAdapter(
    moshi: Moshi
):
    JsonAdapter<ClusterEvent>() {

    /**
     * The position of each name here is the index selectName returns, and it also equals the
     * constructor parameter index whose mask bit is cleared. Reordering this list therefore means
     * renumbering every branch in fromJson and its mask constant.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
        "start_date_tz", "end_date_tz", "tz", "city", "country", "gps_lat", "gps_lng",
        "image_url", "thumb_image", "background_image_url", "description",
        "website", "venue", "active", "original_id", "original_code", "registration_url", "password_reset_page_url", "login_required", "magic_link_enabled", "extra")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")
    /**
     * One nullable adapter serves every optional string property, both when reading and when
     * writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "title")
    private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> = moshi.adapter<ZonedDateTime>(ZonedDateTime::class.java, emptySet(), "start_date_tz")
    /**
     * The time zone is required and is read separately from the two dates; all three must be
     * present or fromJson throws.
     */
    private val zoneIdAdapter: JsonAdapter<ZoneId> = moshi.adapter<ZoneId>(ZoneId::class.java, emptySet(), "tz")
    /**
     * The boxed Double type lets a JSON null coordinate stay null rather than needing a primitive
     * value.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "gps_lat")
    /**
     * Backs the non-null integer flags active, login_required and magic_link_enabled; a JSON null
     * for any of them is rejected in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "active")
    private val nullableExtraAdapter: JsonAdapter<ClusterEvent.Extra?> = moshi.adapter(ClusterEvent.Extra::class.java, emptySet(), "extra")


    @Volatile
    private var constructorRef: Constructor<ClusterEvent>? = null


    override fun toString(): String = StringBuilder(34).append("GeneratedJsonAdapter(").append("ClusterEvent").append(')').toString()


    override fun fromJson(reader: JsonReader): ClusterEvent {
        var id: String? = null
        var title: String? = null
        var startDateTz: ZonedDateTime? = null
        var endDateTz: ZonedDateTime? = null
        var tz: ZoneId? = null
        var city: String? = null
        var country: String? = null
        var gpsLat: Double? = null
        var gpsLng: Double? = null
        var imageUrl: String? = null
        var thumbImage: String? = null
        var backgroundImageUrl: String? = null
        var description: String? = null
        var website: String? = null
        var venue: String? = null
        // The 0 placeholders for the Int flags only guarantee a non-null argument for the
        // reflective call. If the key is absent, the mask bit stays set and the constructor
        // substitutes its own default instead of this 0.
        var active: Int? = 0
        var originalId: String? = null
        var originalCode: String? = null
        var registrationUrl: String? = null
        var passwordResetPageUrl: String? = null
        var loginRequired: Int? = 0
        var magicLinkEnabled: Int? = 0
        var extra: ClusterEvent.Extra? = null
        // Bit n stands for constructor parameter n. All 32 bits start set, meaning use the
        // default, and each optional key that is read clears its bit. Example: JSON carrying only
        // id, title, the two dates and tz clears bit 1 for title, leaving 0xfffffffd, so every
        // other optional property keeps its default. The required properties id, start_date_tz,
        // end_date_tz and tz never touch the mask.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values and ignored, so extra
                    // fields in the input do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A present key holding JSON null fails here with unexpectedNull, while an absent
                // key is caught later by missingProperty. A repeated key simply overwrites the
                // earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 marks title as supplied even when the value read is null, so
                    // an explicit null overrides the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> startDateTz = zonedDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start_date_tz", "start_date_tz", reader)
                3 -> endDateTz = zonedDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end_date_tz", "end_date_tz", reader)
                4 -> tz = zoneIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tz", "tz", reader)
                5 -> {
                    city = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    country = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    gpsLat = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    gpsLng = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    thumbImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    backgroundImageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    website = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    venue = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    // Unlike the nullable fields, a null here throws before the mask is changed.
                    active = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active", "active", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    originalId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    originalCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    registrationUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    passwordResetPageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    loginRequired = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("login_required", "login_required", reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    magicLinkEnabled = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("magic_link_enabled", "magic_link_enabled", reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    // The nested Extra object is parsed entirely by its own adapter, and a JSON
                    // null leaves extra as null.
                    extra = nullableExtraAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
            }
        }
        // Closing the object here leaves the reader positioned after it before construction
        // starts.
        reader.endObject()
        // The synthetic defaults constructor is looked up once and cached
        val localConstructor: Constructor<ClusterEvent> = this.constructorRef
            ?: ClusterEvent::class.java.getDeclaredConstructor(String::class.java, String::class.java, ZonedDateTime::class.java, ZonedDateTime::class.java, ZoneId::class.java, String::class.java, String::class.java, Double::class.javaObjectType, Double::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.java, Int::class.java, ClusterEvent.Extra::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Arguments follow constructor parameter order, then the mask, then null for the marker
        // slot. Required properties that are still unset throw missingProperty while this argument
        // list is being built. An exception thrown inside the constructor reaches the caller
        // wrapped in InvocationTargetException.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title,
            startDateTz ?: throw Util.missingProperty("start_date_tz", "start_date_tz", reader),
            endDateTz ?: throw Util.missingProperty("end_date_tz", "end_date_tz", reader),
            tz ?: throw Util.missingProperty("tz", "tz", reader),
            city,
            country,
            gpsLat,
            gpsLng,
            imageUrl,
            thumbImage,
            backgroundImageUrl,
            description,
            website,
            venue,
            active,
            originalId,
            originalCode,
            registrationUrl,
            passwordResetPageUrl,
            loginRequired,
            magicLinkEnabled,
            extra,
            mask0,
            null)
    }


    /**
     * Writes all 23 keys in the same order as the options table, including the nullable ones.
     * Whether null values actually appear in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: ClusterEvent?) {
        if (value_ == null) {
            // Only non-null values are accepted here; nullable use requires the nullSafe() wrapper
            // named in the message.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("start_date_tz")
        this.zonedDateTimeAdapter.toJson(writer, value_.startDateTz)
        writer.name("end_date_tz")
        this.zonedDateTimeAdapter.toJson(writer, value_.endDateTz)
        writer.name("tz")
        this.zoneIdAdapter.toJson(writer, value_.tz)
        writer.name("city")
        this.nullableStringAdapter.toJson(writer, value_.city)
        writer.name("country")
        this.nullableStringAdapter.toJson(writer, value_.country)
        writer.name("gps_lat")
        this.nullableDoubleAdapter.toJson(writer, value_.gpsLat)
        writer.name("gps_lng")
        this.nullableDoubleAdapter.toJson(writer, value_.gpsLng)
        writer.name("image_url")
        this.nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("thumb_image")
        this.nullableStringAdapter.toJson(writer, value_.thumbImage)
        writer.name("background_image_url")
        this.nullableStringAdapter.toJson(writer, value_.backgroundImageUrl)
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value_.description)
        writer.name("website")
        this.nullableStringAdapter.toJson(writer, value_.website)
        writer.name("venue")
        this.nullableStringAdapter.toJson(writer, value_.venue)
        writer.name("active")
        this.intAdapter.toJson(writer, value_.active)
        writer.name("original_id")
        this.nullableStringAdapter.toJson(writer, value_.originalId)
        writer.name("original_code")
        this.nullableStringAdapter.toJson(writer, value_.originalCode)
        writer.name("registration_url")
        this.nullableStringAdapter.toJson(writer, value_.registrationUrl)
        writer.name("password_reset_page_url")
        this.nullableStringAdapter.toJson(writer, value_.passwordResetPageUrl)
        writer.name("login_required")
        this.intAdapter.toJson(writer, value_.loginRequired)
        writer.name("magic_link_enabled")
        this.intAdapter.toJson(writer, value_.magicLinkEnabled)
        writer.name("extra")
        // The nested Extra value is written by its own adapter, mirroring how fromJson reads it.
        this.nullableExtraAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }
}
