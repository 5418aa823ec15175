/*
 * Stores event records in the "events" table of an SQLCipher database and reads them back as
 * EventDTO objects. Reads go through asEventDTO, which maps cursor columns by position, and writes
 * go through asContentValues, which maps fields to column names. Start and end times are kept as
 * ISO offset text, and the access timestamp as text produced by standardSdf. saveEvents makes the
 * table match the given list, while updateEvent and deleteEvents change single rows or clear the
 * table. Every write runs in a transaction that is only committed when no SQLException escapes.
 */
package com.pritelor.multievent.data

import android.content.ContentValues
import android.database.Cursor
import com.selbero.azimov.util.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import net.sqlcipher.SQLException
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException
import java.text.ParseException
import java.util.Date
import org.threeten.bp.DateTimeException
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeParseException

open class EventStore(val database: SQLiteDatabase) {

    /**
     * Shared by convertFormat and format so the access timestamp is read with the same formatter
     * that wrote it; if get() yields null, both return null.
     */
    private val standardSdf = StandardSdf()

    /**
     * Null, empty or unparsable text all give null, so a bad access timestamp never drops the
     * whole event.
     */
    private fun convertFormat(dateString: String?): Date? {
        return if (!dateString.isNullOrEmpty()) {
            try {
                val sdf = standardSdf.get()
                sdf?.parse(dateString)
            } catch (e: ParseException) {
                null
            }
        } else {
            null
        }
    }

    /**
     * Emits one value: null when the database is closed or no row converts, otherwise the
     * converted events ordered by the text of start_date_tz. Rows that asEventDTO rejects are
     * skipped, not emitted as errors.
     */
    open fun getEvents(key: String): Flow<List<EventDTO>?> = flow {
        val openDatabase = database.takeIf { it.isOpen }

        val eventDTOs = openDatabase?.query("events", EventTable.getColumns(), null, null, "id", null, "start_date_tz")?.use { cursor ->
            val eventDTOs = mutableListOf<EventDTO>()
            while (cursor.moveToNext()) {
                val eventDTO = asEventDTO(cursor)
                if (eventDTO != null) {
                    eventDTOs.add(eventDTO)
                }
            }
            eventDTOs
        }
        emit(eventDTOs?.takeIf { it.isNotEmpty() })
    }

    open suspend fun getEvent(appCode: String, eventCode: String): EventDTO? {
        val openDatabase = database.takeIf { it.isOpen }
        // Looks up by id alone and converts only the first matching row; a closed database or no
        // match gives null.
        return openDatabase?.query("events", EventTable.getColumns(), "id = ?", arrayOf(eventCode), "id", null, null)?.use { cursor ->
            if (cursor.moveToFirst()) asEventDTO(cursor) else null
        }
    }

    /**
     * Makes the table hold exactly the given events: each is inserted, or updated in place when
     * the insert fails, and then every other row is deleted.
     */
    open suspend fun saveEvents(appCode: String, eventDTOs: List<EventDTO>) {
        if (!database.isOpen) {
            return
        }

        database.beginTransaction()
        try {
            for (eventDTO in eventDTOs) {
                val contentValues = asContentValues(eventDTO)
                try {
                    database.insertOrThrow(EventTable.getTableName(), null, contentValues)
                } catch (e: SQLiteException) {
                    // The row is matched by the where clause, so the id is dropped from the values
                    // and only the other columns are rewritten.
                    contentValues.remove("id")
                    database.update(EventTable.getTableName(), contentValues, "id=?", arrayOf(eventDTO.id))
                }
            }
            // Remove stored events that are not part of the saved list
            val ids = eventDTOs.joinToString(",") { "'${it.id.replace("'", "''")}'" }
            // Ids are quoted with single quotes doubled, so an id a'b becomes 'a''b' inside the IN
            // list.
            database.delete(EventTable.getTableName(), "id NOT IN ($ids)", null)
            database.setTransactionSuccessful()
        } catch (e: SQLException) {
            // The error is logged and setTransactionSuccessful is skipped, so endTransaction rolls
            // back every insert, update and delete of this call.
            Logger.log("EventStore", e.message)
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Returns true whenever no SQLException is thrown, even if no row had that id, because the
     * count returned by update is not checked.
     */
    open suspend fun updateEvent(eventDTO: EventDTO): Boolean {
        database.beginTransaction()
        return try {
            database.update(EventTable.getTableName(), asContentValues(eventDTO), "id=?", arrayOf(eventDTO.id))
            database.setTransactionSuccessful()
            true
        } catch (e: SQLException) {
            false
        } finally {
            database.endTransaction()
        }
    }

    open suspend fun deleteEvents() {
        if (!database.isOpen) {
            return
        }
        database.beginTransaction()
        // Failures are swallowed and the transaction is rolled back, leaving the table unchanged.
        try {
            if (database.isOpen) {
                database.delete(EventTable.getTableName(), null, null)
            }
            database.setTransactionSuccessful()
        } catch (ignored: SQLException) {
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Column indexes must follow the order of EventTable.getColumns(). Any conversion failure is logged
     * and yields null.
     */
    private fun asEventDTO(cursor: Cursor): EventDTO? {
        // Columns 0, 2, 3 and 4 are read first so a bad id context, zone or date can be reported
        // with the event id.
        return try {
            val id = cursor.getString(0)
            val timeZone = try {
                val timeZoneID = cursor.getString(4)
                // An empty zone id is turned into a DateTimeException so it is reported the same
                // way as a zone that ZoneId.of rejects.
                if (timeZoneID.isEmpty()) {
                    throw DateTimeException("Invalid zone: $timeZoneID")
                }
                ZoneId.of(timeZoneID)
            } catch (e: DateTimeException) {
                // Rethrown as SQLiteException so the outer catch logs it and the row yields null
                // instead of ending the read.
                throw SQLiteException("Event $id has an invalid timezone: ${e.message}")
            }

            val startDate = try {
                // The stored text carries its own offset, so the parsed start time keeps that
                // offset rather than the zone in column 4.
                ZonedDateTime.parse(cursor.getString(2), org.threeten.bp.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME)
            } catch (e: DateTimeParseException) {
                throw SQLiteException("Event $id has an invalid start date: ${e.message}")
            }

            val endDate = try {
                ZonedDateTime.parse(cursor.getString(3), org.threeten.bp.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME)
            } catch (e: DateTimeParseException) {
                throw SQLiteException("Event $id has an invalid end date: ${e.message}")
            }

            // Columns 16 and 20 are not read
            EventDTO(
                id,
                cursor.getString(1),
                startDate,
                endDate,
                timeZone,
                cursor.getString(5),
                cursor.getString(6),
                cursor.getDouble(7),
                cursor.getDouble(8),
                cursor.getString(9),
                cursor.getString(10),
                cursor.getString(11),
                cursor.getString(12),
                cursor.getString(13),
                cursor.getString(14),
                cursor.getInt(15) > 0,
                cursor.getString(17),
                cursor.getString(18),
                cursor.getString(19),
                cursor.getString(21),
                cursor.getString(22),
                cursor.getString(23),
                cursor.getInt(24) > 0,
                cursor.getString(25),
                cursor.getInt(26) > 0,
                convertFormat(cursor.getString(27)),
                cursor.getInt(28) > 0
            )
        } catch (e: SQLiteException) {
            // Only SQLiteException is caught here; the zone and date failures above reach this
            // point because they are rethrown as that type.
            Logger.log("EventStore", e.message)
            null
        }
    }

    /**
     * Column names must stay aligned with the positions asEventDTO reads; booleans become 1 or 0
     * and are read back as true when greater than zero.
     */
    private fun asContentValues(eventDTO: EventDTO): ContentValues {
        return ContentValues().apply {
            put("id", eventDTO.id)
            put("title", eventDTO.title)
            put("start_date_tz", eventDTO.startDate.format(org.threeten.bp.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME))
            put("end_date_tz", eventDTO.endDate.format(org.threeten.bp.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME))
            put("tz", eventDTO.timeZone.id)
            put("city", eventDTO.city)
            put("country", eventDTO.country)
            put("gps_lat", eventDTO.gpsLat)
            put("gps_lng", eventDTO.gpsLng)
            put("picture_url", eventDTO.pictureUrl)
            put("picture_thumb", eventDTO.pictureThumb)
            put("background_image_url", eventDTO.backgroundImageUrl)
            put("description", eventDTO.description)
            put("website", eventDTO.website)
            put("venue", eventDTO.venue)
            put("active", if (eventDTO.isActive) 1 else 0)
            put("original_id", eventDTO.originalId)
            put("original_code", eventDTO.originalCode)
            put("registration_link", eventDTO.registrationLink)
            put("password_reset_page_url", eventDTO.passwordResetPageUrl)
            put("auth_url", eventDTO.authUrl)
            put("auth_token", eventDTO.authToken)
            put("login_required", if (eventDTO.isLoginRequired) 1 else 0)
            put("extra", eventDTO.extra)
            put("magic_link_enabled", if (eventDTO.isMagicLinkEnabled) 1 else 0)
            put("featured", if (eventDTO.isFeatured) 1 else 0)
            // A null access timestamp is stored as null and comes back as null through
            // convertFormat.
            put("access_timestamp", format(eventDTO.accessTimestamp))
        }
    }

    private fun format(date: Date?): String? {
        return date?.let { standardSdf.get()?.format(it) }
    }

    companion object
}
