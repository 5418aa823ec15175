/*
 * Stores reminder states for objects in an encrypted SQLite user database and works out reminder
 * states for sessions from event rows in a separate schedule database. Each method waits for the
 * first database its Observable emits, runs one statement inside a transaction, and turns the
 * cursor rows into model objects. Reads go through queryReminders, which emits into a cold Flow in
 * three stages: past sessions as disabled, then stored rows, then each requested identifier not
 * yet seen as off. A session's end time is its event start time plus the configured session
 * duration, compared with the injected clock.
 */
package reminder.local

import android.content.ContentValues
import android.database.Cursor
import app.extensions.rawQuery2 as rawQuery
import core.model.ObjectIdentifier
import core.model.ObjectType
import com.app.reminders.action.domain.ReminderActionConfig
import com.app.reminders.feature.data.local.LocalReminderSource
import com.app.reminders.feature.data.model.Reminder
import com.app.reminders.feature.data.model.ReminderStatus
import com.app.reminders.feature.data.model.Session
import com.app.reminders.feature.exception.ReminderException
import app.data.util.getDate as getDateTime
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.SqlQuery
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.awaitFirst
import net.sqlcipher.SQLException
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

class LocalDataReminderSource(
    private val userDatabase: Observable<SQLiteDatabase>,
    private val scheduleDatabase: Observable<SQLiteDatabase>,
    private val reminderConfig: ReminderActionConfig,
    private val currentTimeProvider: () -> Instant
) : LocalReminderSource {
    override suspend fun setReminder(reminder: Reminder): Reminder {
        // A reminder without a status is returned unchanged, and nothing is written.
        val update = reminder.status ?: return reminder

        val cv = ContentValues().apply {
            put("id", reminder.objectIdentifier.id)
            put("type", reminder.objectIdentifier.type.name)
            put("status", update.name)
        }

        var rowId: Long? = null
        val database = userDatabase.awaitFirst()

        database.beginTransaction()
        try {
            // insertWithOnConflict returns the new row id, or -1 on failure. With
            // CONFLICT_REPLACE, a row that clashes on a unique constraint is deleted and the new
            // row is inserted in its place.
            rowId = database.insertWithOnConflict(
                ReminderTable.name, null, cv, SQLiteDatabase.CONFLICT_REPLACE
            )

            database.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            // The exception is only logged here. rowId then stays null, and the check below turns
            // that into a ReminderException.
            Logger.log(database.toString(), "SQLException:  ${e.message}")
        } finally {
            database.endTransaction()
        }

        // A swallowed exception (null) and a failed insert (-1) both end here as
        // ReminderException, so a reminder is returned only after its row was written.
        if (rowId == null || rowId!! < 0) {
            throw ReminderException()
        }

        return reminder
    }

    override suspend fun getReminder(objectIdentifier: ObjectIdentifier): Reminder? {
        // Returns the first emitted reminder for the requested identifier. Past sessions are emitted before stored rows.
        return getReminders(listOf(objectIdentifier)).first { it.objectIdentifier == objectIdentifier }
    }

    override fun getReminders(objectIdentifiers: List<ObjectIdentifier>?): Flow<Reminder> {
        return queryReminders(objectIdentifiers)
    }


    override suspend fun clearReminder(reminderId: Int): Int? {
        var result: Int? = null
        val database = userDatabase.awaitFirst()

        database.beginTransaction()
        try {
            // delete returns the number of rows removed, which is 0 when no row has this id. The
            // match is on id alone, so a row of any type with that id is removed. On an
            // SQLiteException the count stays null, and null is returned instead of an exception.
            result = database.delete(ReminderTable.name, "id=?", arrayOf(reminderId.toString()))
            database.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Logger.log(database.toString(), "SQLException:  ${e.message}")
        } finally {
            database.endTransaction()
        }

        return result
    }

    override suspend fun getSessions(reminderIds: List<String>): List<Session> {
        val sql = SqlQuery.Builder()
            .apply {
                from("event")
                select(SessionQuery.columns())
                where("event.serial in (")
                where(reminderIds.joinToString { "'${it.replace("'", "''")}'" })
                where(")")
            }
            .build()

        var cursor: Cursor? = null
        val database = scheduleDatabase.awaitFirst()

        database.beginTransaction()
        try {
            cursor = database.rawQuery(sql)
            database.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Logger.log(database.toString(), "SQLException:  ${e.message}")
            // Failures are rethrown here, so an error is not reported as an empty session list.
            throw ReminderException(cause = e)
        } finally {
            database.endTransaction()
        }

        return ArrayList<Session>().apply {
            // use closes the cursor once every row has been read.
            cursor?.use { queries ->
                while (queries.moveToNext()) {
                    val uuid = queries.getString(0)
                    val name = queries.getString(1)
                    val startTime = queries.getDateTime(2)

                    // Rows with no name or no readable start time are skipped instead of producing
                    // a Session.
                    if (name != null && startTime != null) {
                        add(Session(uuid, name, startTime))
                    }
                }
            }
        }
    }

    override suspend fun getScheduledReminderIds(): List<String> {
        val sql = SqlQuery.Builder()
            .apply {
                from(ReminderTable.name)
                select(arrayOf("id"))
                where("status in (")
                where("'${ReminderStatus.ReminderOn}'")
                where(")")
            }
            .build()

        var cursor: Cursor? = null
        val database = userDatabase.awaitFirst()

        database.beginTransaction()
        try {
            cursor = database.rawQuery(sql)
            database.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            // Errors are logged and swallowed, so a failed query gives an empty list.
            Logger.log(database.toString(), "SQLException:  ${e.message}")
        } finally {
            database.endTransaction()
        }

        return ArrayList<String>().apply {
            cursor?.use { queries ->
                while (queries.moveToNext()) {
                    add(queries.getString(0))
                }
            }
        }
    }

    private fun queryReminders(objectIdentifiers: List<ObjectIdentifier>?): Flow<Reminder> = flow {
        // Holds the requested identifiers that have not been emitted yet. Each emission below
        // removes its identifier, and the final loop reports whatever is left as off. When
        // objectIdentifiers is null the set starts empty, so no off reminders are emitted.
        val notFoundIdentifiers = objectIdentifiers?.toMutableSet() ?: mutableSetOf()

        val sessionTypes = setOf(
            ObjectType("session"), ObjectType("private_session"), ObjectType("invite_session")
        )

        // Only session-typed identifiers with numeric ids go into the IN list, unquoted. For
        // example, ids 12 and 40 give "12, 40". The value is null when objectIdentifiers is null.
        val sessionSerials = objectIdentifiers
            ?.filter { sessionTypes.contains(it.type) && it.id.toLongOrNull() != null }
            ?.joinToString { it.id }

        try {
            val eventStatement = SqlQuery.Builder()
                .apply {
                    from("event")
                    select(
                        arrayOf(
                            "event.serial",
                            "event.name",
                            "event.time_start"
                        )
                    )

                    // When no identifier list is given, no filter is added, so every event is
                    // read.
                    sessionSerials?.let {
                        where("event.serial in ($it)")
                    }
                }
                .build()

            var eventCursor: Cursor? = null
            val scheduleDatabase = scheduleDatabase.awaitFirst()

            scheduleDatabase.beginTransaction()
            try {
                eventCursor = scheduleDatabase.rawQuery(eventStatement)
                scheduleDatabase.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                Logger.log(scheduleDatabase.toString(), "SQLException:  ${e.message}")
            } finally {
                scheduleDatabase.endTransaction()
            }

            // Sessions that are already over get their reminders disabled for every session type
            eventCursor?.use { queries ->
                while (queries.moveToNext()) {
                    val startTime = queries.getDateTime(2)

                    // A session counts as past once its start time plus sessionDuration lies
                    // before the current instant.
                    if (isSessionPast(startTime)) {
                        val sessionId = queries.getString(0)

                        // A past session is emitted as disabled under all three session types,
                        // whether or not each type was requested.
                        for (sessionType in sessionTypes) {
                            val objectIdentifier = ObjectIdentifier(sessionType, sessionId)
                            notFoundIdentifiers.remove(objectIdentifier)

                            emit(
                                Reminder(
                                    objectIdentifier = objectIdentifier,
                                    status = ReminderStatus.ReminderDisabled
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: SQLException) {
            throw ReminderException(cause = e)
        }

        try {
            val statement = SqlQuery.Builder()
                .apply {
                    from(ReminderTable.name)

                    select(ReminderTable.columns)

                    // Types and ids are filtered as two separate lists. The ids come only from
                    // identifiers not yet emitted, so sessions already reported as past are not
                    // looked up again. A null identifier list reads every stored row.
                    if (objectIdentifiers != null) {
                        val types = objectIdentifiers.map { it.type.name }
                            .joinToString(separator = ", ") { objectType -> "'${objectType.replace("'", "''")}'" }

                        val ids = notFoundIdentifiers.map { it.id }
                            .joinToString(separator = ", ") { objectId -> "'${objectId.replace("'", "''")}'" }

                        where("type in ($types)")
                        where(" AND ")
                        where("id in ($ids)")
                    }
                }
                .build()

            var cursor: Cursor? = null
            val userDatabase = userDatabase.awaitFirst()

            userDatabase.beginTransaction()
            try {
                cursor = userDatabase.rawQuery(statement)
                userDatabase.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                Logger.log(userDatabase.toString(), "SQLException:  ${e.message}")
                throw ReminderException(cause = e)
            } finally {
                userDatabase.endTransaction()
            }

            cursor?.use { queryCursor ->
                while (queryCursor.moveToNext()) {
                    // The column indexes rely on ReminderTable.columns listing id, type and status
                    // in that order.
                    val id = queryCursor.getString(0)
                    val type = queryCursor.getString(1)
                    val status = queryCursor.getString(2)

                    val objectIdentifier = ObjectIdentifier(ObjectType(type), id)
                    // A stored status name that is not a known ReminderStatus is reported as
                    // disabled instead of failing the flow.
                    val reminderStatus = try {
                        ReminderStatus.valueOf(status)
                    } catch (e: IllegalArgumentException) {
                        ReminderStatus.ReminderDisabled
                    }

                    notFoundIdentifiers.remove(objectIdentifier)

                    emit(
                        Reminder(
                            objectIdentifier = objectIdentifier,
                            status = reminderStatus
                        )
                    )
                }
            }
        } catch (e: SQLException) {
            throw ReminderException(cause = e)
        }

        // Identifiers without a stored reminder are reported as off
        for (objectIdentifier in notFoundIdentifiers) {
            // Because every requested identifier is emitted at some stage, getReminder's first
            // with a predicate finds a match unless a query throws.
            emit(
                Reminder(
                    objectIdentifier = objectIdentifier,
                    status = ReminderStatus.ReminderOff
                )
            )
        }
    }

    /**
     * Example: a start of 10:00 with a sessionDuration of one hour gives an end of 11:00. At 11:30
     * the session is past; at 10:59 it is not.
     */
    private fun isSessionPast(timeStart: ZonedDateTime?): Boolean {
        val currentTime = currentTimeProvider.invoke()
        val endTime = timeStart?.plus(reminderConfig.sessionDuration)?.toInstant()
        return currentTime > endTime
    }
}
