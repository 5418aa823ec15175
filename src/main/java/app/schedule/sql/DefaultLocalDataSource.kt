/*
 * Reads sessions, data extensions, session-type lookups and category data from an SQLCipher
 * database and exposes each result as an RxJava Flowable that runs its query again on every
 * database that databaseObservable emits. Most session reads first count how many of the three
 * type tables exist in sqlite_master. Only when all of them are present do they use queries that
 * join the type tables; otherwise they fall back to plain event queries or emit empty results. SQL
 * text comes from builder methods that append JOIN and WHERE fragments to a SqlQuery, and row
 * mappers read cursor columns by position, so column lists and mapper indices must stay in step.
 * Every read throws SQLiteException when the emitted database is closed.
 */
package app.schedule.sql

import android.database.Cursor
import android.database.sqlite.SQLiteException
import com.pritelor.library.feature.schedule.util.CursorDateReader
import app.extensions.rawQuery2
import app.schedule.api.data.LocalDataSource
import app.schedule.api.data.model.Category
import app.schedule.api.data.model.CategoryLink
import app.schedule.api.data.model.DataExtensionModel
import app.schedule.api.data.model.Session
import app.schedule.api.data.model.SessionsFilter
import app.schedule.domain.SessionObjectTypes
import com.selbero.azimov.util.SqlQuery
import core.model.ObjectIdentifier
import core.model.ObjectIdentifierFactory
import core.model.ObjectType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import net.sqlcipher.database.SQLiteDatabase
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * Subclasses can override the protected query builders, row mappers and getListFromDb.
 * databaseObservable is the only source of databases, and each of its emissions triggers a fresh
 * query in every Flowable built from it.
 */
open class DefaultLocalDataSource(
    protected val databaseObservable: Observable<SQLiteDatabase>
) : LocalDataSource {

    // Session types are only resolved when all of these tables exist
    private val typeTableNames = listOf(
        "type",
        "type_definition",
        "type_event_links"
    )

    /**
     * LATEST backpressure means a slow consumer only sees the newest database. When all three type
     * tables exist, only events linked to the 'Session' type or to no type at all are returned;
     * otherwise every visible event is returned. Rows whose start or end date can't be read are
     * dropped, because sessionFromCursor returns null for them.
     */
    override fun getAllSessions(): Flowable<List<Session>> =
        databaseObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .map { db ->
                if (db.isOpen) {
                    // The existence query is DISTINCT over tbl_name, so count is the number of
                    // listed tables present. For example, with only "type" and "type_event_links"
                    // present the count is 2, not 3, so the fallback query runs.
                    val count = db.rawQuery2(tableExistenceQuery()).use {
                        it.count
                    }
                    val rawQuery = if (count == typeTableNames.size) {
                        buildRegularUndefinedSessionsQuery()
                    } else {
                        buildAllSessionsQuery()
                    }
                    // use closes the cursor even when mapping throws. toList must run inside the
                    // block, because the sequence reads from the still-open cursor.
                    db.rawQuery2(rawQuery).use {
                        CursorDateReader.sequence(it)
                            .mapNotNull { sessionFromCursor(it) }
                            .toList()
                    }
                } else {
                    // The exception reaches subscribers as onError, which ends this stream.
                    throw SQLiteException("Database is closed")
                }
            }

    /**
     * Only events typed 'Private Session' are returned. Without the type tables private events
     * can't be told apart, so an empty list is emitted instead of running any query.
     */
    override fun getPrivateSessions(): Flowable<List<Session>> =
        databaseObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .map { db ->
                if (db.isOpen) {
                    val count = db.rawQuery2(tableExistenceQuery()).use {
                        it.count
                    }
                    val rawQuery = if (count == typeTableNames.size) {
                        buildSpecialSessionsQuery(
                            listOf("Private Session")
                        )
                    } else {
                        // return@map leaves only the map lambda, so this emission yields an empty
                        // list and the stream stays open for later databases.
                        return@map emptyList<Session>()
                    }
                    db.rawQuery2(rawQuery).use {
                        CursorDateReader.sequence(it)
                            .mapNotNull { sessionFromCursor(it) }
                            .toList()
                    }
                } else {
                    throw SQLiteException("Database is closed")
                }
            }

    /**
     * Uses the same table check as getAllSessions, but both query variants also apply the filter's
     * time range and category conditions.
     */
    override fun getFilteredSessions(filter: SessionsFilter): Flowable<List<Session>> =
        databaseObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .map { db ->
                if (db.isOpen) {
                    val count = db.rawQuery2(tableExistenceQuery()).use { it.count }
                    val rawQuery = if (count == typeTableNames.size) {
                        buildFilteredRegularUndefinedSessionsQuery(filter)
                    } else {
                        buildFilteredSessionsQuery(filter)
                    }
                    db.rawQuery2(rawQuery).use {
                        CursorDateReader.sequence(it)
                            .mapNotNull { sessionFromCursor(it) }
                            .toList()
                    }
                } else {
                    throw SQLiteException("Database is closed")
                }
            }

    /**
     * Runs two queries per database emission. The first runs only when the type tables exist and
     * maps the serial of each private or invite session among ids to its ObjectType. The second
     * reads data_extensions rows for the given keys and ids. extraDataFromCursor then tags each
     * row with the mapped type, or with the unknown type when its serial is missing from the map.
     */
    override fun getDataExtensions(
        keys: List<String>,
        ids: List<ObjectIdentifier>
    ): Flowable<List<DataExtensionModel>> =
        databaseObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .map { db ->
                if (db.isOpen) {
                    val count = db.rawQuery2(tableExistenceQuery()).use { it.count }
                    // When ids is empty, buildSpecialSessionsQuery adds no serial condition, so
                    // every visible private and invite session is mapped.
                    val typeMap: Map<String, ObjectType> = if (count == typeTableNames.size) {
                        db.rawQuery2(
                            buildSpecialSessionsQuery(listOf("Private Session", "Invite Session"), ids)
                        ).use {
                            val result = mutableMapOf<String, ObjectType>()
                            while (it.moveToNext()) {
                                // The key is the event query's first column and is later looked up
                                // with column 0 of each data_extensions row.
                                val key = it.getString(0)
                                // Column 7 is the appended type.name column
                                val type = when (it.getString(7)) {
                                    "Private Session" -> SessionObjectTypes.privateSession
                                    "Invite Session" -> SessionObjectTypes.inviteSession
                                    else -> ObjectIdentifierFactory.unknownType
                                }
                                // A serial linked to both types keeps whichever row is read last,
                                // because later rows overwrite the map entry.
                                result[key] = type
                            }
                            result
                        }
                    } else {
                        emptyMap()
                    }
                    val rawQuery = buildDataExtensionsQuery(keys, ids)
                    db.rawQuery2(rawQuery).use {
                        CursorDateReader.sequence(it)
                            .mapNotNull { extraDataFromCursor(it, typeMap) }
                            .toList()
                    }
                } else {
                    throw SQLiteException("Database is closed")
                }
            }

    /**
     * The function body calls nothing that suspends; the query only runs when the returned
     * Flowable receives a database. The result maps event id to an ObjectIdentifier built from
     * that event's type name. Without the type tables it is an empty map, and an empty ids list
     * applies no id restriction.
     */
    override suspend fun getSessionObjects(ids: List<String>): Flowable<Map<String, ObjectIdentifier>> {
        return databaseObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .map { db ->
                if (db.isOpen) {
                    val count = db.rawQuery2(tableExistenceQuery()).use {
                        it.count
                    }
                    val rawQuery = if (count == typeTableNames.size) {
                        buildSessionTypesQuery(ids)
                    } else {
                        return@map emptyMap<String, ObjectIdentifier>()
                    }
                    db.rawQuery2(rawQuery).use { cursor ->
                        val result = mutableMapOf<String, ObjectIdentifier>()
                        while (cursor.moveToNext()) {
                            val key = cursor.getString(0)
                            // Column 1 is type.name from buildSessionTypesQuery. Names other than
                            // the two known ones map to unknownType instead of being skipped, so
                            // every linked event gets an entry.
                            val type = when (cursor.getString(1)) {
                                "Private Session" -> SessionObjectTypes.privateSession
                                "Invite Session" -> SessionObjectTypes.inviteSession
                                else -> ObjectIdentifierFactory.unknownType
                            }
                            // An event linked to several types keeps the identifier from the last
                            // row read.
                            result[key] = ObjectIdentifier(type, key)
                        }
                        result
                    }
                } else {
                    throw SQLiteException("Database is closed")
                }
            }
    }

    /**
     * The four category getters share getListFromDb and differ only in query and mapper. None of
     * them checks for the type tables.
     */
    override fun getSessionCategories(): Flowable<List<Category>> =
        getListFromDb(
            query = buildAllSessionCategoriesQuery(),
            cursorTransform = ::sessionCategoryFromCursor
        )

    override fun getAllSessionCategoryLinks(): Flowable<List<CategoryLink>> =
        getListFromDb(
            query = buildAllSessionCategoriesLinksQuery(),
            cursorTransform = ::sessionCategoryLinkFromCursor
        )

    override fun getVenueCategories(): Flowable<List<Category>> =
        getListFromDb(
            query = buildAllVenueCategoriesQuery(),
            cursorTransform = ::venueCategoryFromCursor
        )

    override fun getAllVenueCategoryLinks(): Flowable<List<CategoryLink>> =
        getListFromDb(
            query = buildAllVenueCategoriesLinksQuery(),
            cursorTransform = ::venueCategoryLinkFromCursor
        )

    /**
     * The same SqlQuery instance is reused for every emitted database. Rows for which
     * cursorTransform returns null are dropped, so the list can be shorter than the cursor.
     */
    protected open fun <T : Any> getListFromDb(
        query: SqlQuery,
        cursorTransform: (Cursor) -> T?
    ): Flowable<List<T>> {
        return databaseObservable
            .toFlowable(BackpressureStrategy.LATEST).map { db ->
                if (db.isOpen) {
                    db.rawQuery2(query).use {
                        CursorDateReader.sequence(it)
                            .mapNotNull { cursorTransform(it) }
                            .toList()
                    }
                } else {
                    throw SQLiteException("Database is closed")
                }
            }
    }

    // Serials of events linked to the 'Session' type
    private fun getRegularSessions(): String {
        // Returns raw SQL text that is placed inside IN (...). The type_definition condition keeps
        // only type definitions registered for the event table.
        return SqlQuery.Builder()
            .table("event")
            .columns(arrayOf("event.serial"))
            .build()
            .apply {
                append(" JOIN type_event_links ON")
                append("event.serial = type_event_links.event_id")
                append(" JOIN type ON")
                append("type_event_links.type_id = type.id")
                append(" JOIN type_definition ON")
                append("type.id = type_definition.type_id")
                append(" WHERE type.name IN ('Session')")
                append(" AND type_definition.table_name = ('event')")
            }
            .sql
    }

    // Serials of all events linked to any type
    private fun getUndefinedSessions(): String {
        // This is used with NOT IN, so events that have no type link at all pass. Combined with
        // getRegularSessions, the result is 'Session' events plus untyped events.
        return SqlQuery.Builder()
            .table("type_event_links")
            .columns(arrayOf("type_event_links.event_id"))
            .build()
            .sql
    }

    /**
     * Keys and ids are wrapped in single quotes with inner quotes doubled; for example, O'Neil
     * becomes 'O''Neil'. If keys or the filtered ids are empty, the list becomes empty
     * parentheses, which SQLite accepts and which matches no rows.
     */
    protected open fun buildDataExtensionsQuery(
        keys: List<String>,
        ids: List<ObjectIdentifier>
    ): SqlQuery {
        val validTypes = setOf("session", "private_session", "invite_session")
        // Only these three type names survive; for example, an id whose type name is "venue" is
        // dropped before the query is built.
        val filteredIds = ids.filter { it.type.name in validTypes }
        return SqlQuery.Builder()
            .table("data_extensions")
            .where("data_extensions.table_name == 'e' ")
            .where(" AND ")
            .where(
                "data_extensions.key in (${keys.joinToString { "'${it.replace("'", "''")}'" }})" +
                " AND data_extensions.serial_ref in (${filteredIds.joinToString { "'${it.id.replace("'", "''")}'" }})"
            )
            .columns(DataExtensionColumns.columns)
            .build()
    }

    /**
     * sqlite_master also holds index and trigger rows that carry their table's tbl_name. DISTINCT
     * keeps a table with indexes from being counted more than once, so the count stays between 0
     * and 3.
     */
    private fun tableExistenceQuery(): SqlQuery {
        return SqlQuery.Builder()
            .table("sqlite_master")
            .distinct(true)
            .columns(arrayOf("tbl_name"))
            .where(
                "tbl_name in " +
                "(${typeTableNames.joinToString { "'$it'" }})")
            .build()
    }

    /**
     * The column order, event_id first and type.name second, must match the indices read in
     * getSessionObjects. The table_name and id conditions sit in the inner JOIN's ON clause, where
     * they filter rows just as a WHERE would.
     */
    private fun buildSessionTypesQuery(ids: List<String>): SqlQuery {
        return SqlQuery.Builder()
            .table("type_event_links")
            .columns(
                arrayOf(
                    "type_event_links.event_id",
                    "type.name"
                )
            )
            .build()
            .apply {
                append(" JOIN type ON")
                append("type_event_links.type_id = type.id")
                append(" JOIN type_definition ON")
                append("type.id = type_definition.type_id")
                append(" AND type_definition.table_name = ('event')")
                if (ids.isNotEmpty()) {
                    append(" AND type_event_links.event_id in (${ids.joinToString { "'${it.replace("'", "''")}'" }})")
                }
            }
    }

    /**
     * The result holds EventColumns followed by type.name. Sessions marked TBA are excluded, with
     * a null is_tba counted as 0, and so are events without an Allowed row for 'event' or whose
     * allowed value equals InvisibleFlag.value. Either list may be empty, which drops its
     * condition.
     */
    private fun buildSpecialSessionsQuery(
        sessionTypes: List<String>,
        sessionIds: List<ObjectIdentifier> = emptyList()
    ): SqlQuery {
        return SqlQuery.Builder()
            .table("event")
            .columns(EventColumns.columns + arrayOf("type.name"))
            .build()
            .apply {
                append(" JOIN type_event_links ON")
                append("event.serial = type_event_links.event_id")
                append(" JOIN type ON")
                append("type_event_links.type_id = type.id")
                append(" JOIN type_definition ON")
                append("type.id = type_definition.type_id")
                append(" LEFT JOIN venue ON")
                append("event.venue = venue.serial")
                append(" LEFT JOIN Allowed ON")
                // Allowed.id is compared as text, so the serial is cast before joining.
                append(" CAST (event.serial as TEXT) = Allowed.id")
                append(" WHERE COALESCE(event.is_tba, 0) != 1")
                // Because these Allowed conditions sit in WHERE, events with no Allowed row are
                // filtered out even though the join is LEFT.
                append(" AND Allowed.type = 'event'")
                append(" AND Allowed.allowed != ${InvisibleFlag.value}")
                append(" AND type_definition.table_name = ('event')")
                if (sessionTypes.isNotEmpty()) {
                    append(" AND type.name IN (${sessionTypes.joinToString { "'$it'" }})")
                }
                if (sessionIds.isNotEmpty()) {
                    append(" AND event.serial IN (${sessionIds.joinToString { "'${it.id.replace("'", "''")}'" }})")
                }
            }
    }

    /**
     * This query is used when the type tables are missing and applies only the TBA and Allowed
     * visibility checks.
     */
    protected open fun buildAllSessionsQuery(): SqlQuery {
        return SqlQuery.Builder()
            .table("event")
            .columns(EventColumns.columns)
            .build()
            .apply {
                append(" LEFT JOIN venue ON")
                append("event.venue = venue.serial")
                append(" LEFT JOIN Allowed ON")
                append(" CAST (event.serial as TEXT) = Allowed.id")
                append(" WHERE COALESCE(event.is_tba, 0) != 1")
                append(" AND Allowed.type = 'event'")
                append(" AND Allowed.allowed != ${InvisibleFlag.value}")
            }
    }

    /**
     * Applies the same visibility checks as buildAllSessionsQuery and additionally limits results
     * to 'Session' events and untyped events.
     */
    protected open fun buildRegularUndefinedSessionsQuery(): SqlQuery {
        return SqlQuery.Builder()
            .table("event")
            .columns(EventColumns.columns)
            .build()
            .apply {
                append(" LEFT JOIN venue ON")
                append("event.venue = venue.serial")
                append(" LEFT JOIN Allowed ON")
                append(" CAST (event.serial as TEXT) = Allowed.id")
                append(" WHERE COALESCE(event.is_tba, 0) != 1")
                append(" AND Allowed.type = 'event'")
                append(" AND Allowed.allowed != ${InvisibleFlag.value}")
                // The parenthesis opened here is closed after the NOT IN clause. That way OR joins
                // only the two type conditions and can't bypass the visibility checks before it.
                append(" AND (event.serial IN (${getRegularSessions()})")
                append(" OR event.serial NOT IN (${getUndefinedSessions()})")
                append(")")
            }
    }

    /**
     * DISTINCT is needed because the category joins can repeat an event once per linked category
     * or closure row. A category filter matches an event when one of its linked categories is a
     * closure child_ref whose parent_ref is among the chosen ids.
     */
    protected open fun buildFilteredSessionsQuery(filter: SessionsFilter): SqlQuery {
        return SqlQuery.Builder()
            .table("event")
            .distinct(true)
            .columns(EventColumns.columns)
            .build()
            .apply {
                append(" LEFT JOIN event_event_category_links ON")
                append("event.serial = event_event_category_links.event")
                append(" LEFT JOIN event_category_closure ON")
                append("event_event_category_links.event_category = event_category_closure.child_ref")
                append(" LEFT JOIN event_category ON")
                append("event_category_closure.parent_ref = event_category.serial")
                append(" LEFT JOIN venue ON")
                append("event.venue = venue.serial")
                append(" LEFT JOIN Allowed ON")
                append(" CAST(event.serial as TEXT) = Allowed.id")
                append(" WHERE COALESCE(event.is_tba, 0) != 1")
                append(" AND Allowed.type = 'event'")
                append(" AND Allowed.allowed != ${InvisibleFlag.value}")
                // A null filter field adds no condition. With both bounds set, only events that
                // start at or after startTime and stop at or before endTime are kept, compared as
                // UTC text from transformDate.
                filter.startTime?.let {
                    append(" AND event.time_start >= '${transformDate(it)}'")
                }
                filter.endTime?.let {
                    append(" AND event.time_stop <= '${transformDate(it)}'")
                }
                // A non-null but empty categoryIds list produces empty parentheses, which matches
                // no event.
                filter.categoryIds?.let {
                    append(" AND event_category.serial in (${it.joinToString { "'${it.replace("'", "''")}'" }})")
                }
            }
    }

    /**
     * Combines the type restriction of buildRegularUndefinedSessionsQuery with the filter
     * conditions of buildFilteredSessionsQuery.
     */
    protected open fun buildFilteredRegularUndefinedSessionsQuery(filter: SessionsFilter): SqlQuery {
        return SqlQuery.Builder()
            .table("event")
            .distinct(true)
            .columns(EventColumns.columns)
            .build()
            .apply {
                append(" LEFT JOIN event_event_category_links ON")
                append("event.serial = event_event_category_links.event")
                append(" LEFT JOIN event_category_closure ON")
                append("event_event_category_links.event_category = event_category_closure.child_ref")
                append(" LEFT JOIN event_category ON")
                append("event_category_closure.parent_ref = event_category.serial")
                append(" LEFT JOIN venue ON")
                append("event.venue = venue.serial")
                append(" LEFT JOIN Allowed ON")
                append(" CAST(event.serial as TEXT) = Allowed.id")
                append(" WHERE COALESCE(event.is_tba, 0) != 1")
                append(" AND Allowed.type = 'event'")
                append(" AND Allowed.allowed != ${InvisibleFlag.value}")
                append(" AND (event.serial IN (${getRegularSessions()})")
                append(" OR event.serial NOT IN (${getUndefinedSessions()})")
                append(")")
                // The filter conditions follow the closed type group, so each is ANDed with the
                // whole WHERE clause.
                filter.startTime?.let {
                    append(" AND event.time_start >= '${transformDate(it)}'")
                }
                filter.endTime?.let {
                    append(" AND event.time_stop <= '${transformDate(it)}'")
                }
                filter.categoryIds?.let {
                    append(" AND event_category.serial in (${it.joinToString { "'${it.replace("'", "''")}'" }})")
                }
            }
    }

    /**
     * Converts to UTC before formatting. For example, 10:30:00 at offset +02:00 becomes 08:30:00
     * on the same day. The fixed-width pattern makes text order match time order, and Locale.US
     * keeps the digits ASCII.
     */
    private fun transformDate(date: ZonedDateTime): String {
        val formatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US)
        return date
            .toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC)
            .format(formatter)
    }

    /**
     * Only categories flagged with show_in_filters = 1 are returned.
     */
    protected open fun buildAllSessionCategoriesQuery(): SqlQuery {
        return SqlQuery.Builder()
            .table("event_category")
            .where("event_category.show_in_filters = 1")
            .columns(EventCategoryColumns.columns)
            .build()
    }

    /**
     * Yields one row for each pairing of a category with an event link reached through the closure
     * table. sessionCategoryLinkFromCursor reads two strings and an int from
     * EventCategoryLinkColumns in this order.
     */
    protected open fun buildAllSessionCategoriesLinksQuery(): SqlQuery {
        return SqlQuery.Builder()
            .table("event_category")
            .columns(EventCategoryLinkColumns.columns)
            .build()
            .apply {
                append(" JOIN event_category_closure ON")
                append("event_category.serial")
                append("= event_category_closure.parent_ref")
                append(" JOIN event_event_category_links ON")
                append("event_category_closure.child_ref")
                append("= event_event_category_links.event_category")
            }
    }

    protected open fun buildAllVenueCategoriesQuery(): SqlQuery {
        return SqlQuery.Builder()
            .table("venue_category")
            .columns(VenueCategoryColumns.columns)
            .build()
    }

    /**
     * The inner join on event keeps only venues that some event uses, and repeats a venue link
     * once per such event.
     */
    protected open fun buildAllVenueCategoriesLinksQuery(): SqlQuery {
        return SqlQuery.Builder()
            .table("venue_venue_category_links")
            .columns(VenueCategoryClosureColumns.columns)
            .build()
            .apply {
                append(" JOIN venue_category_closure ON")
                append("venue_venue_category_links.venue_category")
                append("= venue_category_closure.child_ref")
                append(" JOIN event ON")
                append("event.venue")
                append(" = venue_venue_category_links.venue")
            }
    }


    /**
     * Columns 0 to 6 follow the order of EventColumns.columns. A missing start or end date makes
     * the whole row null, so callers drop it.
     */
    protected open fun sessionFromCursor(cursor: Cursor): Session? {
        val startTime = CursorDateReader.readDate(cursor, 2)
        val endTime = CursorDateReader.readDate(cursor, 3)
        return if (startTime == null || endTime == null) {
            null
        } else {
            Session(
                cursor.getString(0),
                cursor.getString(1),
                startTime,
                endTime,
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6)
            )
        }
    }

    /**
     * Column 0 is the serial used both in the model and as the typeMap key; columns 1 and 2 follow
     * DataExtensionColumns order.
     */
    protected open fun extraDataFromCursor(cursor: Cursor, typeMap: Map<String, ObjectType>): DataExtensionModel {
        val serial = cursor.getString(0)
        val type = typeMap[serial] ?: ObjectIdentifierFactory.unknownType
        return DataExtensionModel(
            serial,
            cursor.getString(1),
            cursor.getString(2),
            type
        )
    }

    /**
     * The constructor takes column 3 before column 2, so the argument order differs from the
     * column order.
     */
    protected open fun sessionCategoryFromCursor(cursor: Cursor): Category? =
        Category(
            cursor.getString(0),
            cursor.getString(1),
            CursorDateReader.readString(cursor, 3),
            CursorDateReader.readInt(cursor, 2)
        )

    protected open fun sessionCategoryLinkFromCursor(cursor: Cursor): CategoryLink =
        CategoryLink(
            cursor.getString(0),
            cursor.getString(1),
            cursor.getInt(2)
        )

    /**
     * Reads the same positions as sessionCategoryFromCursor, so VenueCategoryColumns must keep the
     * same column layout as EventCategoryColumns.
     */
    protected open fun venueCategoryFromCursor(cursor: Cursor): Category? =
        Category(
            cursor.getString(0),
            cursor.getString(1),
            CursorDateReader.readString(cursor, 3),
            CursorDateReader.readInt(cursor, 2)
        )

    protected open fun venueCategoryLinkFromCursor(cursor: Cursor): CategoryLink =
        CategoryLink(
            cursor.getString(0),
            cursor.getString(1),
            cursor.getInt(2)
        )

    companion object
}
