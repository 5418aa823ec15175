/*
 * Adds a Cursor extension that reads a text column laid out as yyyy-MM-dd HH:mm:ss and turns it
 * into a UTC ZonedDateTime. It first checks the fixed layout, then builds each field from its
 * digits. Malformed or out-of-range text is logged and gives null rather than throwing.
 */
package app.data.util

import android.database.Cursor
import com.selbero.azimov.util.Logger
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.DateTimeException

fun Cursor.getDate(index: Int): ZonedDateTime? {
    // A SQL NULL column returns null right away, with nothing logged.
    val dateString = this.getString(index) ?: return null
    return try {
        // Cursor returns date in UTC, formatted as "yyyy-MM-dd HH:mm:ss"
        require(dateString.length == 19) { "Required string length of 19, found ${dateString.length}" }
        require(dateString[4] == '-') { "Missing required '-' at index 4" }
        require(dateString[7] == '-') { "Missing required '-' at index 7" }
        require(dateString[10] == ' ') { "Missing required ' ' at index 10" }
        require(dateString[13] == ':') { "Missing required ':' at index 13" }
        require(dateString[16] == ':') { "Missing required ':' at index 16" }
        // Character.digit returns -1 for a non-digit, so this check covers every field position,
        // and the arithmetic below relies on every digit being 0 to 9.
        require(listOf(0, 1, 2, 3, 5, 6, 8, 9, 11, 12, 14, 15, 17, 18).all { Character.digit(dateString[it], 10) >= 0 }) {
            "Non-digit character in date"
        }
        val year = Character.digit(dateString[0], 10) * 1000 + Character.digit(dateString[1], 10) * 100 +
                Character.digit(dateString[2], 10) * 10 + Character.digit(dateString[3], 10)
        // Each two-digit field is tens plus units: '1' and '2' at indices 5 and 6 give month
        // 1*10+2 = 12.
        val month = Character.digit(dateString[5], 10) * 10 + Character.digit(dateString[6], 10)
        val day = Character.digit(dateString[8], 10) * 10 + Character.digit(dateString[9], 10)
        val hour = Character.digit(dateString[11], 10) * 10 + Character.digit(dateString[12], 10)
        val minute = Character.digit(dateString[14], 10) * 10 + Character.digit(dateString[15], 10)
        val second = Character.digit(dateString[17], 10) * 10 + Character.digit(dateString[18], 10)
        // The layout checks do not bound the values, so a month of 13 or an hour of 25 makes
        // ZonedDateTime.of throw DateTimeException, which is caught below.
        ZonedDateTime.of(year, month, day, hour, minute, second, 0, ZoneOffset.UTC)
    } catch (e: DateTimeException) {
        Logger.log("DatabaseExt", "Error parsing database DateTime string: $dateString")
        null
    } catch (e: IllegalArgumentException) {
        Logger.log("DatabaseExt", "Error parsing database DateTime string: $dateString")
        null
    }
}
