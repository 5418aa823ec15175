package com.pritelor.library.feature.schedule.view.adapter

import android.content.Context
import android.text.format.DateFormat
import com.selbero.azimov.R
import java.text.SimpleDateFormat
import java.util.Locale
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Holds the formatting rules to convert schedule date-times into human-readable display and audible strings. Time and
 * day patterns are taken from the platform for the current locale.
 */
open class ScheduleDateFormatter(
    private val context: Context,
    private val currentZoneId: ZoneId,
    private val currentTimeProvider: () -> Instant
) {

    protected open val displayFormat: String = context.getString(R.string.schedule_time_display)
    protected open val displayFormatTimeZone: String = context.getString(R.string.schedule_time_display_timezone)
    protected open val audibleFormat: String = context.getString(R.string.schedule_time_audible)
    protected open val audibleFormatTimeZone: String = context.getString(R.string.schedule_time_audible_timezone)

    protected open val tba: String = context.getString(R.string.schedule_time_tba)
    protected open val tbaDescription: String = context.getString(R.string.schedule_time_tba_description)

    protected open val displayFormatSection: String = context.getString(R.string.schedule_details_section_time_display)
    protected open val audibleFormatSection: String = context.getString(R.string.schedule_details_section_time_audible)

    /**
     * The platform time pattern follows the locale and the 12/24-hour setting. The cast assumes
     * the platform returns a SimpleDateFormat.
     */
    protected open val timeFormat: DateTimeFormatter = run {
        val simpleDateFormat = DateFormat.getTimeFormat(context) as SimpleDateFormat
        DateTimeFormatter.ofPattern(simpleDateFormat.toPattern())
    }
    protected open val timezoneFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("zzz")
    protected open val meridiemFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("a")

    protected open val dayFormat: DateTimeFormatter = run {
        val bestDateTimePattern = DateFormat.getBestDateTimePattern(
            Locale.getDefault(),
            context.getString(R.string.schedule_section_day_format_pattern)
        )
        DateTimeFormatter.ofPattern(bestDateTimePattern)
    }

    protected open val dayFormatShortDisplay: DateTimeFormatter = run {
        val bestDateTimePattern = DateFormat.getBestDateTimePattern(
            Locale.getDefault(),
            context.getString(R.string.schedule_details_section_time_format_pattern_display)
        )
        DateTimeFormatter.ofPattern(bestDateTimePattern)
    }

    protected open val dayFormatShortDescription: DateTimeFormatter = run {
        val bestDateTimePattern = DateFormat.getBestDateTimePattern(
            Locale.getDefault(),
            context.getString(R.string.schedule_details_section_time_format_pattern_audible)
        )
        DateTimeFormatter.ofPattern(bestDateTimePattern)
    }

    /**
     * Formats the time of a session or session detail that occurs on the specified [ZonedDateTime]s.
     *
     * If [isTba] is set, the TBA texts are returned. If a [timeStart] is not provided, a blank time and description
     * are returned.
     *
     * The time format that is chosen is based on the platform time format, so it is localized. A second time is
     * optionally specified in order to assemble a time range. If [timeStop] is not present, then only a single time is
     * returned.
     *
     * When the start's offset differs from the device's current offset, the time zone is added to the result.
     */
    open fun formatSessionTime(
        timeStart: ZonedDateTime?,
        timeStop: ZonedDateTime?,
        isTba: Boolean
    ): Pair<String, String> {
        if (isTba) {
            return tba to tbaDescription
        } else if (timeStart == null) {
            return "" to ""
        }

        // Times are shown in the device zone, whatever zone the session was stored in.
        val localTimeStart = timeStart.withZoneSameInstant(currentZoneId)
        var timeStartString = localTimeStart.format(timeFormat)

        if (timeStop == null) {
            // With no end time, the display and audible texts are the same single time.
            return timeStartString to timeStartString
        }

        val localTimeStop = timeStop.withZoneSameInstant(currentZoneId)
        val startTimeMeridiem = localTimeStart.format(meridiemFormat)
        // Both ends share AM/PM, so it is shown only once, after the end time
        if (startTimeMeridiem == localTimeStop.format(meridiemFormat)) {
            timeStartString = timeStartString.replace(startTimeMeridiem, "").trim()
        }

        val timeStopString = localTimeStop.format(timeFormat)

        // The device offset is taken at the current instant, not at the session time. It is
        // compared with the session's own original offset, so the zone is shown only when the two
        // differ.
        val currentDeviceZoneOffset = currentZoneId.rules.getOffset(currentTimeProvider())
        val localZoneOffset = timeStart.offset

        return if (currentDeviceZoneOffset != localZoneOffset) {
            var timezone = localTimeStart.format(timezoneFormat)
            val times = timezone.split(":")
            // Shortens a whole-hour offset, e.g. "GMT+05:00" to "GMT+5"
            if (times.getOrNull(1) == "00") {
                // Only whole-hour offsets are shortened. A "GMT+05:30" style zone is kept as
                // formatted.
                timezone = times[0].replace(Regex("([+-])0(\\d)"), "$1$2")
            }

            // The time-zone formats take three arguments: start, end and zone.
            val formattedTime = String.format(displayFormatTimeZone, timeStartString, timeStopString, timezone)
            val formattedAudibleTime = String.format(audibleFormatTimeZone, timeStartString, timeStopString, timezone)
            formattedTime to formattedAudibleTime
        } else {
            val formattedTime = String.format(displayFormat, timeStartString, timeStopString)
            val formattedAudibleTime = String.format(audibleFormat, timeStartString, timeStopString)
            formattedTime to formattedAudibleTime
        }
    }

    /**
     * Returns the same text for display and audible. A null day gives the TBA texts.
     */
    open fun formatSectionDay(day: ZonedDateTime?): Pair<String, String> {
        if (day != null) {
            val dayTimeString = day.format(dayFormat)
            return dayTimeString to dayTimeString
        } else {
            return tba to tbaDescription
        }
    }

    open fun formatSessionTimeAndDay(
        day: ZonedDateTime?,
        timeStart: ZonedDateTime?,
        timeStop: ZonedDateTime?,
        isTba: Boolean
    ): Pair<String, String> {
        val (time, audibleTime) = formatSessionTime(timeStart, timeStop, isTba)
        // A TBA session or a missing day gives the time only. With a day but no start, the day is
        // still added to a blank time.
        return if (isTba || day == null) {
            time to audibleTime
        } else {
            val dayTime = String.format(displayFormatSection, time, day.format(dayFormatShortDisplay))
            val audibleDayTime = String.format(audibleFormatSection, audibleTime, day.format(dayFormatShortDescription))

            return dayTime to audibleDayTime
        }
    }

    companion object
}
