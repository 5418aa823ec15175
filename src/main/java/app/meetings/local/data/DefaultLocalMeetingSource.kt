/*
 * Stores meetings and their key-value extensions in an SQLCipher database and reads them back for
 * the LocalMeetingSource contract. set writes each meeting through saveMeeting, which inserts or
 * updates the meeting row and then replaces its meeting_extra rows. It then deletes every meeting
 * row that was not just written, all within one transaction. get reads meeting rows through
 * buildAllMeetingsQuery and meetingFromCursor, while getDataExtensions joins meeting_extra to
 * meeting to map each extension back to its meeting's original_id. Every method fetches the
 * database from databaseProvider on each call and yields nothing when it returns null.
 */
package app.meetings.local.data

import android.content.ContentValues
import android.database.Cursor
import app.extensions.rawQuery2
import core.model.ObjectIdentifier
import app.meetings.local.LocalMeetingSource
import com.pritelor.library.feature.meetings.api.Meeting
import com.pritelor.library.feature.meetings.api.MeetingDataExtension
import com.pritelor.library.feature.meetings.types.MeetingIdentifierType
import com.pritelor.library.feature.schedule.util.CursorDateReader
import com.selbero.azimov.util.DateUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.SqlQuery
import net.sqlcipher.SQLException
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

open class DefaultLocalMeetingSource(
    protected open val databaseProvider: () -> SQLiteDatabase?
) : LocalMeetingSource {

    override suspend fun get(): List<Meeting> {
        return sequence {
            // Returning from the sequence builder ends it empty, so a missing database gives an
            // empty list.
            val database = databaseProvider.invoke() ?: return@sequence
            val query = buildAllMeetingsQuery()
            // The catch sits inside the sequence, so meetings yielded before a read error are
            // still in the returned list; only net.sqlcipher.SQLException is caught here.
            try {
                database.rawQuery2(query).use {
                    while (it.moveToNext()) {
                        // Rows whose start or end time cannot be read come back null and are
                        // skipped.
                        meetingFromCursor(it)?.let { yield(it) }
                    }
                }
            } catch (e: SQLException) {
                Logger.log(
                    "DefaultLocalMeetingSource",
                    "Error when reading meetings from user db: ${e.message}"
                )
            }

        }.toList()
    }

    override suspend fun getDataExtensions(ids: List<ObjectIdentifier>): List<MeetingDataExtension> {
        // Identifiers of other types are dropped, and if none remain the database is never
        // touched.
        val filteredIds = ids.filter { it.type == MeetingIdentifierType.getType() }
        if (filteredIds.isEmpty()) {
            return emptyList()
        } else {
            val database = databaseProvider.invoke() ?: return emptyList()
            // The transaction only wraps a read and is never marked successful, so endTransaction
            // in the finally block commits nothing.
            database.beginTransaction()
            try {
                database.rawQuery2(buildMeetingDataExtensionsQuery(filteredIds)).use { cursor ->
                    val listExtension = mutableListOf<MeetingDataExtension>()

                    while (cursor.moveToNext()) {
                        // Indexes 1 to 5 follow MeetingExtraTable.PROJECTION (key, value, title,
                        // subtitle, picture_url); index 0, serial, is not read.
                        val key = cursor.getString(1)
                        val value = cursor.getString(2)
                        val name = cursor.getString(3)
                        val description = cursor.getString(4)
                        val thumbnail = cursor.getString(5)
                        // The query appends meeting.original_id after the six extension columns,
                        // so PROJECTION.size, which is 6, is its index.
                        val meetingId = cursor.getString(MeetingExtraTable.PROJECTION.size)

                        listExtension.add(
                            MeetingDataExtension(
                                meetingId = meetingId,
                                key = key,
                                value = value,
                                title = name,
                                subtitle = description,
                                pictureUrl = thumbnail
                            )
                        )
                    }

                    // Returning inside use still closes the cursor and runs the finally block.
                    return listExtension
                }
            } catch (e: SQLiteException) {
                Logger.log(database.toString(), "SQLException:  " + e.message)
            } finally {
                database.endTransaction()
            }
            // Reached only when the query threw SQLiteException.
            return emptyList()
        }
    }

    override suspend fun set(meetings: List<Meeting>) {
        val database = databaseProvider.invoke() ?: return
        // Persist all meetings to the db
        database.beginTransaction()
        try {
            // Each entry is the row _id returned by saveMeeting, or -1 when that meeting could not
            // be stored.
            val inserted = meetings.map { saveMeeting(database, it) }
            // Returning here skips setTransactionSuccessful, so endTransaction rolls back every
            // meeting already written in this call.
            if (inserted.contains(-1L)) return

            // Removes meetings absent from the new list: if the saved ids are 3 and 7, the clause
            // is "_id NOT IN (3,7)" and every other meeting row is deleted.
            database
                .delete(
                    "meeting",
                    "_id NOT IN (" + inserted.joinToString(",") + ")",
                    null
                )

            database.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Logger.log(database.toString(), "SQLException:  " + e.message)
        } finally {
            database.endTransaction()
        }
    }

    /**
     * The column order here fixes the indexes that meetingFromCursor reads.
     */
    protected open fun buildAllMeetingsQuery(): SqlQuery {
        return SqlQuery.Builder()
            .table("meeting")
            .projection(MeetingTable.PROJECTION)
            .build()
    }

    protected open fun buildMeetingDataExtensionsQuery(ids: List<ObjectIdentifier>): SqlQuery {
        // Ids are quoted into the statement, so embedded quotes are doubled
        val concatenatedIds = ids
            .filter { it.type == MeetingIdentifierType.getType() }
            .joinToString(transform = { "'${it.id.replace("'", "''")}'" })
        // Meeting rows are joined to their extensions through serial = _id, and rows are selected
        // by the meetings' original_id rather than the internal _id.
        return SqlQuery.Builder().table(
            "meeting INNER JOIN meeting_extra ON _id = serial"
        )
            .projection(MeetingExtraTable.PROJECTION + "meeting.original_id")
            .selection("meeting.original_id in ($concatenatedIds)")
            .build()
    }

    protected open fun saveMeeting(db: SQLiteDatabase, meeting: Meeting): Long {
        // Both times are converted from threeten types to java.util.Date so that
        // DateUtils.formatDate can format them for storage.
        val startTime = DateUtils.formatDate(org.threeten.bp.DateTimeUtils.toDate(meeting.timeStart.toInstant()))
        val endTime = DateUtils.formatDate(org.threeten.bp.DateTimeUtils.toDate(meeting.timeStop.toInstant()))

        val contentValues = ContentValues()
        contentValues.put("original_id", meeting.id)
        contentValues.put("start_time", startTime)
        contentValues.put("end_time", endTime)
        contentValues.put("name", meeting.name)
        contentValues.put("location", meeting.location)
        contentValues.put("color", meeting.color)
        contentValues.put(
            "top_right_image", meeting.topRightImage
        )
        contentValues.put("description", meeting.description)

        // Try to create a new Meeting, on conflict, update it
        return try {
            // If the table rejects the insert, for example on a constraint violation, control
            // falls through to updating the row that has the same original_id.
            db.insertOrThrow("meeting", null, contentValues)
        } catch (e: SQLException) {
            try {
                db.updateWithOnConflict(
                    "meeting",
                    contentValues,
                    "original_id=?",
                    arrayOf(meeting.id),
                    SQLiteDatabase.CONFLICT_REPLACE
                )
                // The update does not return the row id, so it is looked up by original_id; id
                // stays -1 if no row matches.
                val idCursor = db.query(
                    "meeting", arrayOf("_id"),
                    "original_id=?",
                    arrayOf(meeting.id), null, null, null
                )
                var id: Long = -1
                idCursor.use {
                    if (it.moveToFirst()) {
                        id = it.getLong(0)
                    }
                }
                id
            } catch (ee: SQLException) {
                -1
            }
        }.also { savedMeetingId ->
            if (savedMeetingId != -1L) {
                // Old extensions are deleted first, so the given list replaces them instead of
                // adding to them; a null dataExtensions leaves the meeting with none.
                db.delete(
                    "meeting_extra",
                    "serial=?",
                    arrayOf(savedMeetingId.toString())
                )
                meeting.dataExtensions?.forEach {
                    ContentValues().apply {
                        // Each extension row points at the meeting's internal _id, which
                        // getDataExtensions joins on.
                        put("serial", savedMeetingId)
                        put("key", it.key)
                        put("value", it.value)
                        put("title", it.title)
                        put("subtitle", it.subtitle)
                        put("picture_url", it.pictureUrl)
                    }.also { cv ->
                        db.insertWithOnConflict(
                            "meeting_extra",
                            null,
                            cv,
                            SQLiteDatabase.CONFLICT_REPLACE
                        )
                    }
                }
            }
        }
    }

    protected open fun meetingFromCursor(cursor: Cursor): Meeting? {
        // Indexes follow MeetingTable.PROJECTION: 0 original_id, 1 name, 2 start_time, 3 end_time,
        // 4 location.
        val startTime = CursorDateReader.readDate(cursor, 2)
        val endTime = CursorDateReader.readDate(cursor, 3)

        return if (startTime == null || endTime == null) {
            null
        } else {
            // Only these five columns are read; color, top_right_image, description and the
            // extensions written by saveMeeting are not restored here.
            Meeting(
                name = cursor.getString(1),
                timeStart = startTime,
                timeStop = endTime,
                id = cursor.getString(0),
                location = cursor.getString(4))

        }
    }

    companion object

}
