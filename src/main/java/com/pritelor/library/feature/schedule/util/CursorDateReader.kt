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

    /** The cursor's rows, each read in turn; the cursor is at that row while it is read. */
    @JvmStatic
    fun sequence(cursor: Cursor): Sequence<Cursor> = generateSequence { if (cursor.moveToNext()) cursor else null }

    /** The column's text; null when it is null. */
    @JvmStatic
    fun readString(cursor: Cursor, index: Int): String? = if (cursor.isNull(index)) null else cursor.getString(index)

    /** The column's number; null when it is null. */
    @JvmStatic
    fun readInt(cursor: Cursor, index: Int): Int? = if (cursor.isNull(index)) null else cursor.getInt(index)
}
