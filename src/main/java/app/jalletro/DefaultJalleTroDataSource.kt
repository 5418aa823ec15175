/*
 * Produces a stream of the user's invite sessions by combining the user and schedule databases.
 * Each time either database emits, the latest pair is used. Invite registration ids are read from
 * the user database and then looked up as events in the schedule database. Each stage first checks
 * that its tables exist and returns an empty list if they do not, while a closed database makes
 * the stream fail.
 */
package app.jalletro

import android.database.Cursor
import android.database.sqlite.SQLiteException
import app.extensions.rawQuery2
import app.schedule.domain.SessionObjectTypes
import app.schedule.api.data.JalleTroDataSource
import app.schedule.api.data.model.Session
import com.pritelor.proxy.data.registration.EventColumns
import com.pritelor.proxy.data.registration.InvisibleColumn
import app.registration.feature.data.local.RegistrationTable
import com.pritelor.registration.api.RegistrationStatus
import com.selbero.azimov.util.SqlQuery
import core.model.ObjectIdentifier
import io.reactivex.Flowable
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.rxkotlin.Flowables
import net.sqlcipher.database.SQLiteDatabase
import app.util.generateSequence as toSequence
import app.data.util.getDate as readDateTime

/**
 * Reads invite sessions directly from the SQLCipher user and schedule databases
 */
open class DefaultJalleTroDataSource(
		private val scheduleDatabaseObservable : Observable<SQLiteDatabase>,
		private val userDatabaseObservable : Observable<SQLiteDatabase>
) : JalleTroDataSource
{
	// All three tables are joined in buildSpecialSessionsQuery, so the lookup only runs when each
	// of them exists in the schedule database.
	private val typeTableNames = listOf(
	                                   "type",
	                                   "type_definition",
	                                   "type_event_links"
	                                   )

	override fun getJalleTro() : Flowable<List<Session>>
	{
		val statuses = setOf(
				RegistrationStatus.Invited,
				RegistrationStatus.Registered,
				RegistrationStatus.WaitListed)

		// combineLatest emits nothing until both databases have emitted once, then reruns the
		// whole lookup whenever either emits again; an exception thrown inside map ends the stream
		// with an error.
		return Flowables.combineLatest(userDatabaseObservable.toFlowable(BackpressureStrategy.LATEST),
		                               scheduleDatabaseObservable.toFlowable(BackpressureStrategy.LATEST)).map { (userDb, scheduleDb) ->

			val invitedSessions = mutableListOf<ObjectIdentifier>()

			if (!userDb.isOpen)
				throw SQLiteException("User Database is closed")

			// The existence query selects distinct table names, so exactly one row means the
			// registration table is present.
			val registrationExists = userDb.rawQuery2(tableExistenceQuery(
					listOf<String>(RegistrationTable.getTableName()))).use { it.count == 1 }

			if (!registrationExists)
				return@map listOf<Session>()

			// For example, the three statuses become 'Invited', 'Registered', 'WaitListed' joined
			// by commas for the IN clause.
			val statusList = statuses.joinToString { "'${it.name}'" }

			SqlQuery.Builder().apply{
				this.from(RegistrationTable.getTableName())
				this.columns(RegistrationTable.getColumns())
				this.append("type = 'invite_session'")
				this.append(" AND ")
				this.append("status in ($statusList)")
			}.build().let { query ->
				userDb.rawQuery2(query).use { cursor ->
					while (userDb.isOpen && cursor.moveToNext()) {
						// The first selected column is taken as the session id, and the loop stops
						// early if the user database closes while reading.
						val id = cursor.getString(0)
						invitedSessions.add(ObjectIdentifier(SessionObjectTypes.session(), id))
					}
				}
			}

			if (invitedSessions.isEmpty())
				return@map listOf<Session>()

			if (!scheduleDb.isOpen)
				throw SQLiteException("Schedule Database is closed")

			// Three requested names give a count of three only when every type table exists.
			val typesExist = scheduleDb.rawQuery2(tableExistenceQuery(typeTableNames)).use { it.count == typeTableNames.size }

			if (!typesExist)
				return@map listOf<Session>()

			// query session data
			scheduleDb.rawQuery2(buildSpecialSessionsQuery(invitedSessions)).use { cursor ->

				cursor.toSequence().mapNotNull {
					sessionFromCursor(it)
				}.toList()
			}
		}
	}

	// Returns null, so mapNotNull drops the row, when either date column cannot be read; column
	// positions follow the session query's column order.
	protected open fun sessionFromCursor(cursor : Cursor) : Session?
	{
		val startDate = cursor.readDateTime(2)
		val endDate = cursor.readDateTime(3)

		if (startDate == null || endDate == null)
			return null

		return Session(cursor.getString(0),
		               cursor.getString(1),
		               startDate,
		               endDate,
		               cursor.getString(4),
		               cursor.getString(5),
		               cursor.getString(6))
	}

	// Columns are set on the builder, but joins and filters are appended as raw text after build.
	// A row is kept only if its event is not TBA (a null flag counts as 0), has an Allowed entry
	// of type event that is not the invisible value, and has a serial among the invited ids.
	private fun buildSpecialSessionsQuery(invitedSessions : List<ObjectIdentifier>) : SqlQuery
	{
		return SqlQuery.Builder().apply {
			from("event")
			columns(EventColumns.columns + arrayOf("type.name"))
		}.build().apply {
			append(" JOIN type_event_links ON")
			append("event.serial = type_event_links.event_id")
			append(" JOIN type ON")
			append("type_event_links.type_id = type.id")
			append(" JOIN type_definition ON")
			append("type.id = type_definition.type_id")
			append(" LEFT JOIN venue ON")
			append("event.venue = venue.serial")
			append(" LEFT JOIN Allowed ON")
			append(" CAST (event.serial as TEXT) = Allowed.id")

			append(" WHERE COALESCE(event.is_tba, 0) != 1")
			append(" AND Allowed.type = 'event'")
			append(" AND Allowed.allowed != ${InvisibleColumn.invisibleColumnValue}")
			append(" AND type_definition.table_name = ('event')")
			append(" AND event.serial IN (" +
			       "${invitedSessions.joinToString { "'${it.id}'" }})")
		}
	}

	// Lists which given names appear in sqlite_master; callers compare the row count with the
	// number requested.
	private fun tableExistenceQuery(tableNames : List<String>) : SqlQuery
	{
		return SqlQuery.Builder().apply{
			this.from("sqlite_master")
			this.distinct(true)
			this.columns(arrayOf("tbl_name"))
			this.append("tbl_name in (${tableNames.joinToString { "'$it'" }})")
		}.build()
	}

	private companion object

}
