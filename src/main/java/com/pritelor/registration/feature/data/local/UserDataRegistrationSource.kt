/*
 * Reads and writes registration rows in a user database, and reads session types and event times
 * from a schedule database. Both databases arrive as Rx observables, and each call awaits their
 * first value. Writes run inside transactions, use replace-on-conflict inserts and report failure
 * as LocalRegistrationException. observeRegistrations re-queries whenever either database emits,
 * and findRegistration takes only its first result. updateRegistrations and loadItemsByIds first
 * confirm the three type tables exist, then run one join that labels event ids as private or
 * invite sessions; on any exception they return the input unchanged or an empty list.
 */
package com.pritelor.registration.feature.data.local

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteException
import app.extensions.rawQuery2
import core.model.ObjectIdentifier
import core.model.ObjectIdentifierFactory
import com.pritelor.registration.api.LocalRegistrationException
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus
import com.app.registration.feature.data.model.Session
import app.data.util.inviteSession
import app.data.util.privateSession
import app.registration.feature.data.local.RegistrationLocalDataSource
import app.registration.feature.data.local.RegistrationTable
import app.data.util.getDate
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.SqlQuery
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.awaitFirst
import net.sqlcipher.database.SQLiteDatabase

class UserDataRegistrationSource(
    private val userDatabase: Observable<SQLiteDatabase>,
    private val scheduleDatabase: Observable<SQLiteDatabase>
) : RegistrationLocalDataSource {
    companion object

    /**
     * All of these tables must exist in the schedule database before the type join is run; the
     * existence check compares a row count against this list's size of three.
     */
    private val typeTableNames = listOf("type", "type_definition", "type_event_links")

    /**
     * A cold flow, so the query runs only when it is collected. Columns are read by position, so
     * callers must select id, status, type in that order. Enum valueOf throws for a status name
     * not in RegistrationStatus.
     */
    private fun query(database: SQLiteDatabase, sqlQuery: SqlQuery) = flow {
        database.rawQuery2(sqlQuery).use { cursor ->
            while (cursor.moveToNext()) {
                val status = RegistrationStatus.valueOf(cursor.getString(1))
                val objectIdentifier = RegistrationMapper.map(cursor)
                emit(Registration(objectIdentifier, status))
            }
        }
    }

    /**
     * Matched items are removed and re-added at the end with their new type, so order changes: for
     * [A, B, C] with only B matched, the result is [A, C, B'].
     */
    override suspend fun updateRegistrations(registrations: List<Registration>): List<Registration> {
        val extraQuery = buildPrivateJalleTroQuery()
        val newRegistrations = registrations.toMutableList()
        try {
            val database = scheduleDatabase.awaitFirst()
            // Throwing here lands in the catch below, so a closed database returns the input
            // unchanged.
            if (!database.isOpen) {
                throw SQLiteException("Database is closed")
            }

            // DISTINCT on tbl_name makes the count equal the number of type tables found; fewer
            // than three means the join cannot run, so the input is returned as is.
            database.rawQuery2(tableExistenceQuery()).use { cursor ->
                if (cursor.count != typeTableNames.size) {
                    return registrations
                }
            }

            database.rawQuery2(extraQuery).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getString(0)
                    // Any other name falls back to unknownType, even though the join already
                    // limits names to these two.
                    val type = when (cursor.getString(1)) {
                        "Private Session" -> privateSession
                        "Invite Session" -> inviteSession
                        else -> ObjectIdentifierFactory.unknownType
                    }

                    // Only ids already in the input are retyped; event ids with no matching
                    // registration are ignored, and the first match wins if ids repeat.
                    val match = registrations.firstOrNull { it.objectIdentifier.id == id }
                    if (match != null) {
                        newRegistrations.remove(match)
                        val item = match.copy(objectIdentifier = ObjectIdentifier(type, id))
                        newRegistrations.add(item)
                    }
                }
            }
        } catch (e: Exception) {
            // On any failure the registrations are returned unchanged
            return registrations
        }

        return newRegistrations
    }

    /**
     * Waits for the first inner flow, which exists only after both databases have emitted, then
     * takes its first row, or null when no stored row has that id.
     */
    override suspend fun findRegistration(objectIdentifier: ObjectIdentifier): Registration? =
        observeRegistrations(setOf(objectIdentifier)).first().firstOrNull()

    /**
     * combine waits until each source has emitted once, then emits again whenever either database
     * emits; LATEST keeps only the newest database while downstream is busy. The schedule database
     * value is unused but still gates and retriggers the query. Rows are matched by id only, not
     * by type.
     */
    override fun observeRegistrations(objectIdentifiers: Set<ObjectIdentifier>): Flow<Flow<Registration>> =
        combine(
            userDatabase.toFlowable(BackpressureStrategy.LATEST).asFlow(),
            scheduleDatabase.toFlowable(BackpressureStrategy.LATEST).asFlow(),
            flowOf(objectIdentifiers)
        ) { database, _, _ ->
            val ids = objectIdentifiers.orEmpty().map { it.id }
            query(
                database,
                SqlQuery.Builder()
                    .from(RegistrationTable.getTableName())
                    .columns(arrayOf("id", "status", "type"))
                    .where("id in (${ids.joinToString { DatabaseUtils.sqlEscapeString(it) }})")
                    .build()
            )
        }

    override suspend fun saveRegistration(registration: Registration): Registration {
        // A registration with no status is not written and is returned as given.
        val status = registration.status ?: return registration

        val values = ContentValues()
        values.put("id", registration.objectIdentifier.id)
        values.put("type", registration.objectIdentifier.type.name)
        values.put("status", status.name)

        val database = userDatabase.awaitFirst()
        database.beginTransaction()
        // CONFLICT_REPLACE overwrites an existing row with the same key. The transaction is marked
        // successful only after the insert returns; without that, endTransaction rolls it back.
        val numberOfRows = try {
            database.insertWithOnConflict(
                RegistrationTable.getTableName(),
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )?.also {
                database.setTransactionSuccessful()
            }
        } catch (e: net.sqlcipher.database.SQLiteException) {
            Logger.e(database.toString(), "SQLException:  ${e.message}")
            null
        } finally {
            database.endTransaction()
        }
        // A row id of -1, or null from a caught SQLiteException, both become
        // LocalRegistrationException.
        return registration.takeIf { (numberOfRows ?: -1) >= 0 } ?: throw LocalRegistrationException()
    }

    /**
     * Everything runs in one transaction, so when dropExisting is true a later failure also rolls
     * back the delete. Items with a null status are still returned but are not written.
     * LocalRegistrationException is not caught here; it propagates after endTransaction runs
     * without success, which rolls back.
     */
    override suspend fun saveRegistrations(
        registrations: List<Registration>,
        dropExisting: Boolean
    ): List<Registration> {
        val database = userDatabase.awaitFirst()
        database.beginTransaction()
        val savedItems = try {
            if (dropExisting) {
                // A null where clause deletes every row in the table.
                database.delete(RegistrationTable.getTableName(), null, emptyArray<String>())
            }
            val savedItems = registrations.mapTo(ArrayList(registrations.size)) {
                val status = it.status
                if (status != null) {
                    val values = ContentValues()
                    values.put("id", it.objectIdentifier.id)
                    values.put("type", it.objectIdentifier.type.name)
                    values.put("status", status.name)
                    val result = database.insertWithOnConflict(
                        RegistrationTable.getTableName(),
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE
                    )
                    if (result < 0) throw LocalRegistrationException()
                }
                it
            }
            database.setTransactionSuccessful()
            savedItems
        } catch (e: net.sqlcipher.database.SQLiteException) {
            Logger.e(database.toString(), "SQLException:  ${e.message}")
            null
        } finally {
            database.endTransaction()
        }
        // Null here means an SQLiteException was caught and the transaction was rolled back.
        return savedItems ?: throw LocalRegistrationException()
    }

    /**
     * With no ids the query returns every private or invite event, as updateRegistrations needs;
     * loadItemsByIds passes ids to narrow it. The type-name filter sits in the JOIN condition, and
     * only definitions whose table_name is 'event' are kept.
     */
    private fun buildPrivateJalleTroQuery(
        ids: List<String> = emptyList()
    ): SqlQuery {
        val queryBuilder = SqlQuery.Builder()
        queryBuilder.from("type_event_links")
        queryBuilder.columns(arrayOf("type_event_links.event_id", "type.name"))
        val query = queryBuilder.build()
        query.append(" JOIN type ON")
        query.append("type_event_links.type_id = type.id")
        query.append(" JOIN type_definition ON")
        query.append("type.id = type_definition.type_id")
        query.append(" AND type.name IN (")
        query.append("'Private Session','Invite Session'")
        query.append(")")
        query.append(" WHERE type_definition.table_name = ('event')")
        if (ids.isNotEmpty()) {
            query.append(
                " AND type_event_links.event_id in (" + ids.joinToString { DatabaseUtils.sqlEscapeString(it) } + ")"
            )
        }
        return query
    }

    /**
     * The table names are fixed constants, so they are quoted directly instead of escaped.
     */
    private fun tableExistenceQuery(): SqlQuery {
        val tableNamePromotedItems = "tbl_name"
        return SqlQuery.Builder()
            .from("sqlite_master")
            .distinct(true)
            .columns(arrayOf(tableNamePromotedItems))
            .where("tbl_name in (${typeTableNames.joinToString { "'$it'" }})")
            .build()
    }

    /**
     * Collects ids whose status is Registered or Mandatory; each status is inserted into the SQL
     * in its string form.
     */
    override suspend fun getRegistrationIds(): List<String> {
        val registeredIdsQuery = SqlQuery.Builder()
            .from(RegistrationTable.getTableName())
            .columns(arrayOf("id"))
            .where("status in (")
            .where("'${RegistrationStatus.Registered}',")
            .where("'${RegistrationStatus.Mandatory}'")
            .where(")")
            .build()

        val registeredIds = ArrayList<String>()
        val database = userDatabase.awaitFirst()
        database.beginTransaction()
        var cursor: Cursor? = null
        try {
            // The cursor is opened inside the transaction but read after it ends. If an
            // SQLiteException is caught, the cursor stays null, the loop never runs and the result
            // is an empty list rather than an error.
            cursor = database.rawQuery2(registeredIdsQuery)
            database.setTransactionSuccessful()
        } catch (e: net.sqlcipher.database.SQLiteException) {
            Logger.e(database.toString(), "SQLException:  ${e.message}")
        } finally {
            database.endTransaction()
        }
        cursor.use { result ->
            while (result != null && result.moveToNext()) {
                registeredIds.add(result.getString(0))
            }
        }
        return registeredIds
    }

    override suspend fun loadSessions(
        registrationId: String,
        registeredIds: List<String>
    ): Map<String, Session> {
        // With no registered ids the result is empty, even though registrationId alone would
        // otherwise be queried.
        if (registeredIds.isEmpty()) return emptyMap()

        // Events are looked up by serial for registrationId together with every registered id.
        val ids = listOf(registrationId) + registeredIds
        val sessionsQuery = SqlQuery.Builder()
            .from("event")
            .columns(arrayOf("serial", "name", "time_start", "time_stop"))
            .where("serial in (")
            .where(ids.joinToString { DatabaseUtils.sqlEscapeString(it) })
            .where(")")
            .build()

        val result = mutableMapOf<String, Session>()
        val database = scheduleDatabase.awaitFirst()
        database.rawQuery2(sessionsQuery).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getString(0)
                val name = cursor.getString(1)
                val startDate = cursor.getDate(2)
                val endDate = cursor.getDate(3)
                // Rows missing a start or end date are skipped; a repeated serial keeps the last
                // row read.
                if (startDate != null && endDate != null) {
                    result[id] = Session(id, name, startDate, endDate)
                }
            }
        }
        return result
    }

    /**
     * Runs the same table checks as updateRegistrations but builds an ObjectIdentifier for each
     * joined row. An empty ids list applies no filter, so every private or invite event is
     * returned.
     */
    override suspend fun loadItemsByIds(ids: List<String>): List<ObjectIdentifier> {
        val extraQuery = buildPrivateJalleTroQuery(ids)
        val ret = mutableListOf<ObjectIdentifier>()
        try {
            val database = scheduleDatabase.awaitFirst()
            if (!database.isOpen) {
                throw SQLiteException("Database is closed")
            }

            database.rawQuery2(tableExistenceQuery()).use { cursor ->
                if (cursor.count != typeTableNames.size) {
                    // Missing type tables, a closed database or any exception all yield an empty
                    // list.
                    return emptyList()
                }
            }

            database.rawQuery2(extraQuery).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getString(0)
                    val type = when (cursor.getString(1)) {
                        "Private Session" -> privateSession
                        "Invite Session" -> inviteSession
                        else -> ObjectIdentifierFactory.unknownType
                    }
                    ret.add(ObjectIdentifier(type, id))
                }
            }
        } catch (e: Exception) {
            return emptyList()
        }

        return ret
    }
}
