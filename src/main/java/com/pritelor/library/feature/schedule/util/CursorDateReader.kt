package com.pritelor.library.feature.schedule.util

import android.database.Cursor
import com.selbero.azimov.util.DateUtils
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

/**
 * Reads a date column as the app's databases write it (see DateUtils.parse) into a UTC date time.
 */
object CursorDateReader {
    /** The column's date; null when it is null or not a date. */
    @JvmStatic
    fun readDate(cursor: Cursor, index: Int): ZonedDateTime? {
        val date = DateUtils.parse(cursor.getString(index)) ?: return null
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(date.time), ZoneOffset.UTC)
    }
}
