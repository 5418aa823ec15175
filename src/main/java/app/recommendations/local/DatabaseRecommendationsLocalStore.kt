package app.recommendations.local

import android.content.ContentValues
import app.extensions.closeCursor
import app.extensions.rawQuery2
import app.util.inviteSession
import app.util.privateSession
import app.util.generateSequence
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.SqlQuery
import core.model.ObjectIdentifier
import core.model.ObjectIdentifierFactory
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException
import com.pritelor.library.feature.recommendations.app.data.local.RecommendationsLocalStore
import recommendations.app.data.Recommendation
import recommendations.app.data.RecommendationObjectType

/**
 * The [RecommendationsLocalStore] implementation that uses the local database.
 */
class DatabaseRecommendationsLocalStore(
    private val userDatabaseObservable: Observable<SQLiteDatabase>,
    private val scheduleDatabaseObservable: Observable<SQLiteDatabase>
) : RecommendationsLocalStore {

    companion object {

        /**
         * The tables that contain the session type definitions.
         */
        private val typeTableNames = listOf("type", "type_definition", "type_event_links")
    }

    /**
     * The database connection to the user database.
     */
    @Volatile
    private var userDatabase: SQLiteDatabase? = null

    /**
     * The database connection to the schedule database.
     */
    @Volatile
    private var scheduleDatabase: SQLiteDatabase? = null

    // subscribe to the database observable with the io scheduler
    init {
        // Both connections arrive asynchronously on the io scheduler. Until each observable emits,
        // its field stays null and every operation on that database completes without emitting.
        userDatabaseObservable.subscribeOn(Schedulers.io())
            .subscribe { database ->
                userDatabase = database
            }

        scheduleDatabaseObservable.subscribeOn(Schedulers.io())
            .subscribe { database ->
                scheduleDatabase = database
            }
    }

    /**
     * Build a query to get the recommendations with the given source and an optional list of object types
     *
     * @param source The source of the recommendations
     * @param objectTypes The list of object types to filter the recommendations
     *
     * @return The query
     */
    private fun buildQuery(source: String?, objectTypes: List<RecommendationObjectType>): SqlQuery {
        val query = SqlQuery.Builder().apply {
            from("recommendations")
            select(RecommendationsTable.Companion.columns())
            // rowid is selected after the table columns, so the column indexes used by
            // toRecommendation are not shifted.
            select("rowid")
        }

        val whereClause = getWhereClause(source, objectTypes)

        if (null != whereClause) {
            query.where(whereClause.first, *whereClause.second)
        }

        return query.build()
    }

    /**
     * Build the where clause for the given source and an optional list of object types
     *
     * @param source The source of the recommendations
     * @param objectTypes The list of object types to filter the recommendations
     *
     * @return The where clause and its arguments
     *
     * @example: source = ? AND ((object_type = ? AND object_subtype = ?))
     */
    private fun getWhereClause(
        source: String?,
        objectTypes: List<RecommendationObjectType>
    ): Pair<String, Array<String>>? {
        // The result is never null. With a blank source and no object types, the clause is empty
        // and there are no arguments, so no filter is applied.
        val arguments = mutableListOf<String>()
        var whereClause = ""

        // add the source to the where clause
        if (null != source && source.isNotBlank()) {
            whereClause += "source = ?"
            arguments.add(source)
        }

        // add the object types to the where clause
        if (objectTypes.isNotEmpty()) {
            // " AND " is added only when a source clause was written before it, so a types-only
            // clause starts directly with "(".
            if (null != source && source.isNotBlank()) {
                whereClause += " AND "
            }

            whereClause += "("

            // Each type becomes its own parenthesised group, and the groups are joined with OR.
            // For example, source "feed" with types (session, keynote) and (speaker, null) gives
            // "source = ? AND ((object_type = ? AND object_subtype = ?) OR (object_type = ?))"
            // with arguments [feed, session, keynote, speaker].
            objectTypes.forEachIndexed { index, objectType ->
                if (index > 0) {
                    whereClause += " OR "
                }

                whereClause += "(object_type = ?"

                arguments.add(objectType.type)

                // A null or blank subtype leaves the subtype out of the match, so every subtype of
                // that type matches.
                if (!objectType.subtype.isNullOrBlank()) {
                    whereClause += " AND object_subtype = ?"

                    arguments.add(objectType.subtype)
                }

                whereClause += ")"

                // The outer parenthesis opened before the loop is closed after the last group.
                if (index == objectTypes.size - 1) {
                    whereClause += ")"
                }
            }
        }

        return Pair(whereClause, arguments.toTypedArray())
    }

    /**
     * Delete recommendations for the given source
     *
     * @param source The source of the recommendations
     *
     * @return A completable that completes when the recommendations are deleted
     */
    override fun clearRecommendations(
        source: String?,
        objectTypes: List<RecommendationObjectType>
    ): Completable = Completable.create { emitter ->

        val database = userDatabase
        // If there is no open database, the operation completes without deleting anything.
        if (database == null || database.isOpen.not()) {
            emitter.onComplete()

            return@create
        }

        val whereClause = getWhereClause(source, objectTypes)

        database.delete(
            "recommendations",
            whereClause?.first,
            whereClause?.second
        )

        emitter.onComplete()
    }

    /**
     * Deleting all recommendations with the given source and save the given recommendations
     *
     * @param source The source of the recommendations
     * @param objectTypes The list of object types to filter the recommendations
     * @param recommendations The recommendations to save
     *
     * @return An observable emitting the saved recommendations
     */
    override fun saveRecommendations(
        source: String,
        objectTypes: List<RecommendationObjectType>,
        recommendations: List<Recommendation>
    ): Observable<List<Recommendation>> {

        val saveRecommendations = Observable.create<List<Recommendation>> { emitter ->

            val database = userDatabase
            if (database == null || database.isOpen.not()) {
                emitter.onComplete()

                return@create
            }

            database.beginTransaction()

            try {
                val contentValues = recommendations.map { it.toContentValues(source) }

                for (contentValue in contentValues) {
                    // replace() inserts the row, or overwrites an existing row that conflicts with
                    // it.
                    database.replace(
                        "recommendations",
                        null,
                        contentValue
                    )
                }

                // The list is emitted before the transaction is marked successful. A
                // SQLiteException is logged and signalled as an error, and the rows are rolled back.
                emitter.onNext(recommendations)

                database.setTransactionSuccessful()

            } catch (e: SQLiteException) {
                Logger.log(database.toString(), "SQLException:  " + e.message)
                emitter.onError(e)
            } finally {
                database.endTransaction()
            }
            emitter.onComplete()
        }

        // The matching rows are cleared first, in a separate step, and the new rows are written
        // after that clear completes.
        return clearRecommendations(source, objectTypes)
            .andThen(saveRecommendations)
    }

    /**
     * Get the recommendations from the database
     *
     * @param source The source of the recommendations
     * @param objectTypes The list of object types to filter the recommendations
     */
    override fun getRecommendations(
        source: String?,
        objectTypes: List<RecommendationObjectType>
    ): Observable<Recommendation> = Observable.create(RecommendationSubscriber(source, objectTypes))

    /**
     * Save a list of recommendations to the database
     *
     * @param source The source of the recommendations
     * @param objectTypes The object types
     * @param recommendations The list of recommendations to save
     *
     * @return The list of saved recommendations
     */
    override fun saveRecommendations(
        source: String,
        objectTypes: List<RecommendationObjectType>,
        recommendations: Observable<Recommendation>
    ): Observable<Recommendation> = recommendations.toList()
        .toObservable()
        .flatMap { recommendationList ->
            saveRecommendations(source, objectTypes, recommendationList)
        }
        .flatMap(ListToObservable)

    /**
     * Get the session objects from the database
     *
     * @param ids The list of session ids to filter the session objects
     *
     */
    override fun getSessionObjects(ids: List<String>): Observable<Map<String, ObjectIdentifier>> = Observable.create { emitter ->
        val database = scheduleDatabase
        if (database == null || database.isOpen.not()) {
            emitter.onComplete()

            return@create
        }

        // no need to create an event emitter if the tables do not exist
        // in the schedule database.
        database.rawQuery2(tableExistenceQuery()).use { cursor ->
            // in case all the tables that we need are not present in the schedule database
            if (cursor.count != typeTableNames.size) {
                emitter.onComplete()
                return@create
            }
        }

        database.beginTransaction()
        var cursor: Cursor? = null
        try {
            // get query
            cursor = database.rawQuery2(buildSessionTypesQuery(ids))

            val sessionTypes = mutableMapOf<String, ObjectIdentifier>()

            // iterate through all events
            while (cursor.moveToNext()) {
                val sessionId = cursor.getString(0)
                val sessionType = cursor.getString(1)

                // Only these two exact type names map to special identifiers. Any other name gets
                // the default type.
                val objectType = when (sessionType) {
                    "Invite Session" -> inviteSession
                    "Private Session" -> privateSession
                    else -> ObjectIdentifierFactory.Companion.defaultType()
                }

                val objectIdentifier = ObjectIdentifier(objectType, sessionId)

                // If a session id appears in more than one row, the last row read overwrites the
                // earlier ones.
                sessionTypes[sessionId] = objectIdentifier
            }

            emitter.onNext(sessionTypes)

            database.setTransactionSuccessful()

        } catch (e: SQLiteException) {
            Logger.log(database.toString(), "SQLException:  " + e.message)
        } finally {
            database.endTransaction()
            cursor?.let { rawQuery2 -> rawQuery2.closeCursor() }
            // Completion runs in finally, so subscribers get onComplete even after a logged
            // SQLiteException, and no error is ever signalled.
            emitter.onComplete()
        }
    }

    /**
     * Subscribe to the observable and emit recommendations from the database
     *
     * @property source The source of the recommendations
     * @property objectTypes The object types
     */
    private inner class RecommendationSubscriber(
        private val source: String?,
        private val objectTypes: List<RecommendationObjectType>
    ) : ObservableOnSubscribe<Recommendation> {
        override fun subscribe(emitter: ObservableEmitter<Recommendation>) {

            val database = userDatabase
            if (database == null || database.isOpen.not()) {
                emitter.onComplete()

                return
            }

            // The read happens inside a transaction so the cursor sees one consistent state while
            // rows are streamed.
            database.beginTransaction()
            var cursor: Cursor? = null
            try {
                // get query
                cursor = database.rawQuery2(buildQuery(source, objectTypes))

                //convert to a sequence
                cursor
                    .generateSequence()
                    .takeWhile { emitter.isDisposed.not() }
                    .map { it.toRecommendation() }
                    .forEach { recommendation ->
                        emitter.onNext(recommendation)
                    }

                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                Logger.log(database.toString(), "SQLException:  " + e.message)
            } finally {
                database.endTransaction()
                cursor?.let { rawQuery2 -> rawQuery2.closeCursor() }
                emitter.onComplete()
            }
        }
    }

    /**
     * Create ContentValues for the recommendation to be inserted into the database
     *
     * @param source The source of the recommendation
     *
     * @return The ContentValues
     */
    private fun Recommendation.toContentValues(source: String): ContentValues {
        val contentValues = ContentValues()

        contentValues.apply {
            put("source", source)
            put("object_id", this@toContentValues.objectId)
            put("object_type", this@toContentValues.objectType.type)
            // A null subtype is stored as the type itself, so saved rows always have a non-null
            // object_subtype.
            put("object_subtype", this@toContentValues.objectType.subtype ?: this@toContentValues.objectType.type)
            put("recommendation_type", this@toContentValues.recommendationType)
            put("phrase", this@toContentValues.recommendationPhrase)
            // Ids are joined with commas and split on commas when read back. An id that contains a
            // comma does not come back unchanged.
            put("recommendation_ids", this@toContentValues.recommendationIds.joinToString(","))
        }

        return contentValues
    }

    /**
     * Convert a list of recommendations into an observable
     */
    private object ListToObservable : Function<List<Recommendation>, Observable<Recommendation>> {
        override fun apply(recommendations: List<Recommendation>): Observable<Recommendation> = Observable.fromIterable(recommendations)
    }

    /**
     * Convert a cursor to a recommendation
     *
     * @return The recommendation
     */
    private fun Cursor.toRecommendation(): Recommendation {
        // These indexes follow the column order given by RecommendationsTable.columns().
        val objectId = this.getString(1)
        val objectType = this.getString(2)
        val objectSubtype = this.getString(3)
        val recommendationType = this.getString(4)
        val recommendationPhrase = this.getString(5)
        // A null column gives an empty list of ids.
        val recommendationIds = this.getString(6)?.split(",") ?: listOf()

        return Recommendation(
            objectId = objectId,
            objectType = RecommendationObjectType(objectType, objectSubtype),
            recommendationType = recommendationType,
            recommendationPhrase = recommendationPhrase,
            recommendationIds = recommendationIds
        )
    }

    /**
     * Build a query to check if the required tables present in order to retrieve session type
     * information
     *
     * @return The query for table existence
     */
    private fun tableExistenceQuery(): SqlQuery {
        return SqlQuery.Builder().apply {
            from("sqlite_master")
            // DISTINCT makes the row count equal the number of type tables that exist.
            distinct(true)
            select(arrayOf("tbl_name"))
            where("tbl_name in (${typeTableNames.joinToString { v -> "'$v'" }})")
        }.build()
    }

    /**
     * Build a query to get the session type
     *
     * @param ids The list of session ids to filter the session type
     *
     * @return The query for session types
     *
     @example:
     * SELECT type_event_links.event_id, type.name
     * FROM type_event_links
     * JOIN type ON type_event_links.type_id = type.id
     * JOIN type_definition ON type.id = type_definition.type_id
     * WHERE type_definition.table_name = ('event')
     * AND type_event_links.event_id IN ('36-14f9130f4-7254831','37-14fae85b0-54801ab')
     */
    private fun buildSessionTypesQuery(ids: List<String>): SqlQuery = SqlQuery.Builder().apply {
        from("type_event_links")
        select(arrayOf("type_event_links.event_id", "type.name"))
    }.build().apply {
        this.append(" JOIN type ON")
        this.append("type_event_links.type_id = type.id")

        this.append(" JOIN type_definition ON")
        this.append("type.id = type_definition.type_id")

        // the definition table name should be event
        this.append(" WHERE type_definition.table_name = ('event')")

        // the event id should be one of the given ids; quotes are escaped for the SQL literal
        if (ids.isNotEmpty()) {
            // Single quotes are doubled so each id stays one SQL literal, for example O'Neil
            // becomes 'O''Neil'. With no ids, this filter is skipped and every event with a type
            // is returned.
            this.append(" AND type_event_links.event_id in (${ids.joinToString { v -> "'${v.replace("'", "''")}'" }})")
        }
    }
}
