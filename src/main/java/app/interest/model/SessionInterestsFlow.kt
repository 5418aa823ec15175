/*
 * Turns the latest values of three flows into a stream of Interest results for a fixed list of
 * serials. On each new combination, it reads the participant's nonzero favorite rows into a map,
 * then walks the matching event rows and emits one Interest per row. The array order matters:
 * indexes 0 and 1 must yield a SQLiteDatabase or null, and index 2 must yield a List.
 */
package app.interest.model

import app.extensions.rawQuery2
import com.selbero.azimov.util.SqlQuery
import core.model.ObjectIdentifier
import core.model.ObjectType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combineTransform
import net.sqlcipher.database.SQLiteDatabase

/**
 * Combines three flows: the favorites database, the sessions database and a list that must not be empty.
 * Emits, for each of the given sessions, whether it is interested, not interested, cannot be interested or locked.
 */
class SessionInterestsFlow(
    private val flows : Array<Flow<*>>,
    private val source: LegacyInterestsSource,
    private val serials: List<ObjectIdentifier>,
    private val objectTypeName: String
){
    /**
     * This runs again whenever any flow emits. Returning early emits nothing for that combination.
     */
    operator fun invoke() : Flow<Interest> = combineTransform(*flows) { result ->
        val database1 = result[0] as SQLiteDatabase?
        val database2 = result[1] as SQLiteDatabase?
        val tags = result[2] as List<*>

        // An empty list stops the work before either database is touched.
        if(tags.isEmpty()){
            return@combineTransform
        }
        else {

            // Ids that do not parse as Long are dropped. For example, ids "007", "x" and "12"
            // become "7,12".
            val serialString = serials
                .mapNotNull { SerialExtractor.serialOf(it).toString().toLongOrNull() }
                .joinToString(",") // s1,s2,s3

            if(database1 == null || !database1.isOpen){
                return@combineTransform
            }
            else {
                // Only serials returned by the favorites query get an entry.
                val favoriteSessions = mutableMapOf<Long,Int>() // serial,active

                val selectFavorites = SqlQuery.Builder().apply {
                    table("EventFavorites")
                    columns(arrayOf("serial","active"))
                    where("pid = ?", source.participant.id.value)
                    append(" AND " as CharSequence)
                    append("active <> 0 " as CharSequence)
                    append(" AND " as CharSequence)
                    append("serial in ($serialString)" as CharSequence)
                }.build()

                // use closes the cursor even if reading throws.
                database1.rawQuery2(selectFavorites).use {
                    while(it.moveToNext()){
                        val serial = it.getLong(0)
                        val active = it.getInt(1)
                        favoriteSessions[serial] = active
                    }
                }

                // Favorites are already read here, but nothing is emitted while the second
                // database is closed or null.
                if(database2 == null || !database2.isOpen){
                    return@combineTransform
                }
                else {

                    val selectSessions = SqlQuery.Builder().apply {
                        table("event")
                        columns(arrayOf("serial","favoritable","details_display_type"))
                        append("serial in ($serialString)" as CharSequence)
                    }.build()

                    database2.rawQuery2(selectSessions).use{

                        // The type is built once and shared by every identifier emitted from this
                        // cursor.
                        val type = ObjectType(objectTypeName)

                        while(it.moveToNext()){
                            val serial = it.getLong(0)
                            // Any value other than "0" allows interest, and so does a null column.
                            val canBeInterested = it.getString(1) != "0"

                            // Favoritable is checked first, so a non-favoritable event is
                            // CannotBeInterested even with a favorite row. Otherwise active 1
                            // gives Interested, active -1 gives Locked, and 0 or no row gives
                            // NotInterested.
                            val interest = when {
                                !canBeInterested -> InterestStatus.CannotBeInterested
                                favoriteSessions[serial] == null -> InterestStatus.NotInterested
                                favoriteSessions[serial]!! > 0 -> InterestStatus.Interested
                                favoriteSessions[serial]!! < 0 -> InterestStatus.Locked
                                else ->  InterestStatus.NotInterested
                            }

                            // The id comes from the parsed serial, so "007" is emitted as "7".
                            emit(Interest(ObjectIdentifier(type,serial.toString()),interest))
                        }
                    }
                }
            }
        }
    }
}
