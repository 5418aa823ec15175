/*
 * Stores surveys, their items and links in an SQLCipher database and reads them back as Rx
 * Flowables. The class subscribes to a database observable on the IO scheduler and keeps the
 * latest emitted database in a field. Each operation reads that field and, if it is null or
 * closed, completes without emitting. saveSurveys writes all three tables in one transaction.
 * getSurveys first loads survey rows, then runs a second query for visible items and attaches them
 * grouped by survey id. SQLite errors are logged and swallowed, so the streams complete instead of
 * failing.
 */
package com.app.library.feature.surveys.data.survey.local

import android.content.ContentValues
import com.app.core.extensions.closeCursor
import com.app.core.extensions.rawQuery2
import com.app.library.feature.surveys.data.survey.Link
import com.app.library.feature.surveys.data.survey.RawSurveyItem
import com.app.library.feature.surveys.data.survey.Survey
import com.app.library.feature.surveys.data.survey.SurveyDataSource
import com.app.library.feature.surveys.data.survey.SurveyItem
import com.app.library.feature.surveys.data.survey.SurveyItemTransformer
import com.app.library.feature.surveys.data.survey.SurveyLink
import com.app.library.feature.surveys.data.survey.SurveyResult
import com.app.library.feature.surveys.data.survey.SurveyResult.SuccessSurvey
import com.app.library.feature.surveys.util.FlowableFactory
import com.app.library.feature.surveys.util.asSequence
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.SqlQuery
import com.selbero.azimov.util.SqlQuery.SqlQueryBuilder
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

class LocalDataSource(
    private val databaseObservable: Observable<SQLiteDatabase>,
    private val surveyItemTransformer: SurveyItemTransformer
) : SurveyDataSource {

    /**
     * Null until the observable delivers a database, so calls made before then only complete.
     */
    private var database: SQLiteDatabase? = null

    init {
        // The subscription runs on the IO scheduler, so the constructor can return before any
        // database has been delivered.
        databaseObservable
            .subscribeOn(Schedulers.io())
            .subscribe {
                database = it
            }
    }

    override fun saveSurveys(
        links: List<Link>,
        surveys: List<Survey>
    ): Flowable<SurveyResult> = FlowableFactory.create { emitter ->
        val localDb = database

        // A missing or closed database is not an error here: the stream just completes with no
        // value.
        if (localDb != null && localDb.isOpen) {
            // One transaction covers surveys, items and links, so either all three are kept or
            // none are.
            localDb.beginTransaction()

            try {
                // Save surveys
                surveys
                    .asSequence()
                    .map(SurveyRowMapper::toContentValues)
                    .forEach { contentValues ->
                        localDb.replaceOrThrow(
                            "survey",
                            null,
                            contentValues
                        )
                    }

                // Save survey items
                surveys
                    .asSequence()
                    .flatMap(this::getRawSurveyItems)
                    .forEach { contentValues ->
                        localDb.replaceOrThrow(
                            SurveyItemTable.tableName(),
                            null,
                            contentValues
                        )
                    }

                // Save links
                links
                    .asSequence()
                    .map(SurveyRowMapper::toContentValues)
                    .forEach { contentValues ->
                        localDb.replaceOrThrow(
                            AsDataObject.linkTable.tableName(),
                            null,
                            contentValues
                        )
                    }

                // Reached only when every write loop finished; a SQLiteException jumps past both
                // this emission and the commit.
                if (!emitter.isCancelled) {
                    emitter.onNext(SuccessSurvey(surveys))
                }

                localDb.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                // endTransaction without setTransactionSuccessful rolls back every write from this
                // call.
                Logger.log(localDb.toString(), "SQLException:  ${e.message}")
            } finally {
                localDb.endTransaction()
            }

            emitter.onComplete()
        } else {
            emitter.onComplete()
        }
    }

    override fun getSurveys(surveyLink: SurveyLink): Flowable<SurveyResult> =
        FlowableFactory.create { emitter ->
            val localDb = database

            if (localDb != null && localDb.isOpen) {
                var cursor: Cursor? = null
                var surveys: List<Survey> = emptyList()

                // The transaction ends before the item query runs, which opens its own
                // transaction.
                localDb.beginTransaction()

                try {
                    // "all" links use a query on the survey table alone; every other link type
                    // joins the link table.
                    val query = if ("all" == surveyLink.linkType) {
                        buildAllLinkQuery(surveyLink)
                    } else {
                        buildLinkQuery(surveyLink)
                    }

                    val queryCursor = localDb.rawQuery2(query)
                    cursor = queryCursor

                    // Rows are mapped with an empty map, so items start empty and are attached
                    // below.
                    surveys = queryCursor
                        .asSequence()
                        .map { SurveyRowMapper.mapCursorToSurvey(queryCursor, emptyMap()) }
                        .toList()

                    localDb.setTransactionSuccessful()
                } catch (e: SQLiteException) {
                    Logger.log(localDb.toString(), "SQLException:  ${e.message}")
                } finally {
                    localDb.endTransaction()
                    // The cursor is still null if rawQuery2 threw, so there is nothing to close.
                    cursor?.closeCursor()
                }

                // A failed or empty read still emits this empty success, unlike saveSurveys, which
                // emits nothing on failure.
                var result: SurveyResult = SuccessSurvey(emptyList())

                if (surveys.isNotEmpty()) {
                    val surveyIds = surveys
                        .map(Survey::id)

                    // Only reached with at least one id, so the item query always filters by id
                    // here.
                    val surveyGroupings = getGroupedSurveyItems(localDb, surveyIds)

                    // A survey with no visible items, or whose items all failed to convert, gets
                    // an empty list through orEmpty.
                    val surveysWithItems = surveys
                        .map { survey ->
                            survey.copy(
                                items = surveyGroupings[survey.id].orEmpty()
                            )
                        }

                    result = SuccessSurvey(surveysWithItems)
                }

                if (!emitter.isCancelled) {
                    emitter.onNext(result)
                }
            }

            emitter.onComplete()
        }

    /**
     * The item query is sorted by survey id then position, so each list ends up in position order;
     * LinkedHashMap keeps groups in the order their survey ids first appear.
     */
    private fun getGroupedSurveyItems(
        localDb: SQLiteDatabase,
        surveyIds: List<String>
    ): Map<String, List<SurveyItem>> {
        var cursor: Cursor? = null
        var groupings: Map<String, List<SurveyItem>> = emptyMap()

        localDb.beginTransaction()

        try {
            val query = buildSurveyItemQuery(surveyIds)

            val queryCursor = localDb.rawQuery2(query)
            cursor = queryCursor

            val grouped = LinkedHashMap<String, MutableList<SurveyItem>>()

            queryCursor
                .asSequence()
                .map { SurveyRowMapper.mapCursorToRawSurveyItem(queryCursor) }
                .forEach { rawSurveyItem ->
                    val items = grouped.getOrPut(rawSurveyItem.surveyId) { ArrayList() }

                    // Items the transformer can't convert are skipped, their survey still gets an entry
                    surveyItemTransformer.toSurveyItem(rawSurveyItem)?.let { items.add(it) }
                }

            groupings = grouped

            localDb.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Logger.log(localDb.toString(), "SQLException:  ${e.message}")
        } finally {
            localDb.endTransaction()
            cursor?.closeCursor()
        }

        // Empty on a SQLiteException, which leaves every survey without items.
        return groupings
    }

    /**
     * Builds a LEFT JOIN of survey with the link table on the link table's foreign key column.
     * Every where fragment after the first starts with AND, so the calls must keep this order.
     */
    private fun buildLinkQuery(
        surveyLink: SurveyLink
    ): SqlQuery {
        val queryBuilder = SqlQueryBuilder()

        queryBuilder.from(
            "survey " +
                "LEFT JOIN ${AsDataObject.linkTable.tableName()} " +
                "ON survey.id = " +
                "${AsDataObject.linkTable.tableName()}." +
                AsDataObject.linkTable.foreignKeyColumn()
        )

        queryBuilder.columns(*SurveyTable.columns())

        queryBuilder.where(
            " survey.active = ? ", 1
        )

        queryBuilder.where(
            " AND visible = ? ", 1
        )

        queryBuilder.where(
            " AND link_type = ? ", surveyLink.linkType
        )

        queryBuilder.where(
            " AND type = ? ", surveyLink.type
        )

        // The parent filter is added only when a parent is set; without one, surveys of any
        // link_parent match.
        surveyLink.parent?.let { parent ->
            queryBuilder.where(
                " AND link_parent = ? ", parent
            )
        }

        // With a target, the joined link row must have the target's column as its type and the
        // target's value as its parent, and must be visible.
        surveyLink.target?.let { target ->
            queryBuilder.where(
                " AND " +
                    AsDataObject.linkTable.typeColumn() +
                    " = ? ",
                target.column
            )

            queryBuilder.where(
                " AND " +
                    AsDataObject.linkTable.parentColumn() +
                    " = ? ",
                target.value
            )

            queryBuilder.where(
                " AND " +
                    "${AsDataObject.linkTable.tableName()}." +
                    AsDataObject.linkTable.visibleColumn() +
                    " = ? ",
                1
            )
        } ?: kotlin.run {
            // With no target, type and parent must both be NULL. Because of the LEFT JOIN, this
            // also matches a survey with no link row at all, since the missing columns come back
            // NULL.
            queryBuilder.where(" AND ${AsDataObject.linkTable.typeColumn()} IS NULL ")

            queryBuilder.where(" AND ${AsDataObject.linkTable.parentColumn()} IS NULL ")
        }

        return queryBuilder.build()
    }

    /**
     * Reads the survey table alone, without the join. getSurveys only calls this for "all", so the
     * exception is only reachable from another caller.
     */
    private fun buildAllLinkQuery(surveyLink: SurveyLink): SqlQuery {
        return if ("all" == surveyLink.linkType) {
            val queryBuilder = SqlQueryBuilder()

            queryBuilder.from("survey")

            queryBuilder.columns(*SurveyTable.columns())

            queryBuilder.where(
                " active = ? ", 1
            )

            queryBuilder.where(
                " AND visible = ? ", 1
            )


            queryBuilder.where(
                " AND link_type = ? ",
                surveyLink.linkType
            )

            queryBuilder.where(
                " AND type = ? ",
                surveyLink.type
            )

            surveyLink.parent?.let { parentId ->
                queryBuilder.where(
                    " AND link_parent = ? ",
                    parentId
                )
            }

            queryBuilder.build()
        } else {
            throw IllegalArgumentException(
                "Attempting to build a link " +
                    "query for all with type ${surveyLink.linkType}"
            )
        }
    }

    /**
     * Only visible items are selected, ordered by survey id then position.
     */
    private fun buildSurveyItemQuery(surveyIds: List<String>): SqlQuery {
        val queryBuilder = SqlQueryBuilder()

        queryBuilder.from(SurveyItemTable.tableName())

        queryBuilder.columns(*SurveyItemTable.columns())

        queryBuilder.where(
            "${SurveyItemTable.visibleColumn()} = ?",
            1
        )

        queryBuilder.orderBy(
            "${SurveyItemTable.surveyIdColumn()}, " +
                SurveyItemTable.positionColumn()
        )

        // With an empty list, no id filter is added and visible items of every survey are
        // returned. Otherwise one placeholder is built per id and the ids are bound in order, e.g.
        // three ids give three bound values.
        if (surveyIds.isNotEmpty()) {
            val placeholders = AdvertisingUtils.placeholders(surveyIds.size)

            queryBuilder.where(
                " AND ${SurveyItemTable.surveyIdColumn()} in ($placeholders)",
                *surveyIds.toTypedArray()
            )
        }

        return queryBuilder.build()
    }

    /**
     * The index in the survey's item list becomes the stored position, so the third item is saved
     * with index 2. The read query's position ordering then returns items in their saved order.
     */
    private fun getRawSurveyItems(survey: Survey): Sequence<ContentValues> {
        return survey
            .items
            .asSequence()
            .mapIndexed { index, surveyItem ->
                surveyItemTransformer.toRawSurveyItem(
                    index = index,
                    surveyId = survey.id,
                    surveyItem = surveyItem
                )
            }
            .map(SurveyRowMapper::toContentValues)
    }
}
