package favorites.proxy

import android.database.Cursor
import android.text.TextUtils
import app.settings.proxy.ProxyConfig
import com.selbero.azimov.services.FavoriteSyncApi
import com.selbero.azimov.util.CursorUtils
import com.selbero.azimov.util.Logger
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException
import org.json.JSONException
import java.util.ArrayList
import java.util.HashSet

/**
 * Wrapper class for [ProxyConfig] to hold the code to handle proxying favorites, as well
 * as some utility methods to deal with the favorite processes.
 */
class ProxyFavsHelper internal constructor(private val config: ProxyConfig) {


    /**
     * Whether the app is configured to sync favorites with the remote API
     * @return whether the favorites should be synced
     */
    fun syncWithEB(): Boolean = config.isPushFavoritesToEbEnabled()

    /**
     * The favorite types that should be synced, read from the short identifiers in the config
     */
    val favTypes: Set<FavoriteSyncApi.FavoriteObjectType>
        get() {
            val favoriteTypes = HashSet<FavoriteSyncApi.FavoriteObjectType>()

            val jsonArray = config.favoriteTypesToSync
            for (index in 0 until jsonArray.length()) {
                try {
                    val favType: String = jsonArray.getString(index)
                    // Unknown codes are logged and skipped, so the result may be empty. Repeated
                    // codes collapse into one entry.
                    val type: FavoriteSyncApi.FavoriteObjectType? = getFavTypeFromShortType(favType)
                    if (type == null) {
                        Logger.log("ProxyFavsHelper", "getFavTypes: unable to find favorite type for: $favType")
                    } else {
                        favoriteTypes.add(type)
                    }
                } catch (e: JSONException) {
                    // A bad entry is skipped and the remaining entries are still read.
                    Logger.log("ProxyFavsHelper", "getFavTypes: " + e.message)
                }

            }

            return favoriteTypes
        }


    /**
     * Translate from short char identifier to a fave type
     * @param shortType the short type code
     * @return the type corresponding to the short type code, NULL if not found
     */
    fun getFavTypeFromShortType(shortType: String): FavoriteSyncApi.FavoriteObjectType? {
        // These codes must stay the exact inverse of getShortTypeForFavType, or synced types will
        // not round-trip.
        when (shortType) {
            "e" -> return FavoriteSyncApi.FavoriteObjectType.event
            "v" -> return FavoriteSyncApi.FavoriteObjectType.venue
            "a" -> return FavoriteSyncApi.FavoriteObjectType.attendee
            "et" -> return FavoriteSyncApi.FavoriteObjectType.index
        }

        return null
    }

    /**
     * Translate from a favtype to a short char identifier
     * @param favType the favorite type
     * @return the short type identifier, or NULL if not found
     */
    fun getShortTypeForFavType(favType: FavoriteSyncApi.FavoriteObjectType): String? {
        when (favType) {
            FavoriteSyncApi.FavoriteObjectType.event -> return "e"
            FavoriteSyncApi.FavoriteObjectType.venue -> return "v"
            FavoriteSyncApi.FavoriteObjectType.attendee -> return "a"
            FavoriteSyncApi.FavoriteObjectType.index -> return "et"
            else -> return null
        }
    }

    /**
     * Clears the local db favorites of the given type that have previously been synced,
     * except for the given serials and, for events, the registered sessions
     *
     * @param favType    the favorite type to be cleared
     * @param userDb     the database holding the favorites
     * @param scheduleDb the database holding the schedule data
     * @param eventCode  the event code to reference db rows by
     * @param exclude    a set of serial ids that are not to be removed
     */
    fun removeAllDbFavorites(favType: FavoriteSyncApi.FavoriteObjectType, userDb: SQLiteDatabase, scheduleDb: SQLiteDatabase, eventCode: String, exclude: Set<Long>) {
        // The exclusions are copied into a new set so the caller's set is never modified when
        // registered sessions are added.
        val allExceptionIds = HashSet<Long>()
        if (!exclude.isEmpty()) {
            allExceptionIds.addAll(exclude)
        }

        // Keep any events that have a registration requirement
        if (favType == FavoriteSyncApi.FavoriteObjectType.event && config.usesRegistrations()) {
            // If the lookup fails, it returns an empty set, so no extra rows are kept beyond the
            // caller's exclusions.
            allExceptionIds.addAll(getRegisteredSessions(userDb, scheduleDb, eventCode))
        }

        var exception = ""
        if (!allExceptionIds.isEmpty()) {
            // The exclusions are written inline rather than bound as arguments. For example, {4,
            // 7} gives "serial NOT IN (4,7) AND synchronised_ext = 1". With no exclusions, every
            // synced row of the table is removed.
            exception = "serial NOT IN (" + TextUtils.join(",", allExceptionIds) + ") AND "
        }

        // Append criteria to make sure this doesn't remove any local favorites
        exception += "synchronised_ext = 1"

        val tableName: String
        when (favType) {
            FavoriteSyncApi.FavoriteObjectType.event -> tableName = "EventFavorites"
            FavoriteSyncApi.FavoriteObjectType.index -> tableName = "IndexFavorites"
            FavoriteSyncApi.FavoriteObjectType.venue -> tableName = "VenueFavorites"
            FavoriteSyncApi.FavoriteObjectType.attendee -> tableName = "AttendeeFavorites"
            else -> {
                Logger.log("ProxyFavsHelper", "Unable to determine type $favType during fave clearing. Aborting.")
                return
            }
        }

        try {
            // The where clause always ends with synchronised_ext = 1, so favorites that were never
            // synced are never deleted here.
            userDb.delete(tableName, exception, null)
        } catch (e: SQLiteException) {
            Logger.log("ProxyFavsHelper", "processResponse: isActiveFavoritesOnly=true, error removing attendee favorite: " + e.message)
        } catch (e: IllegalStateException) {
            Logger.log("ProxyFavsHelper", "processResponse: isActiveFavoritesOnly=true, error removing attendee favorite: " + e.message)
        }

    }


    /**
     * Fetches the serial IDs of the active event favorites which have a registration requirement
     *
     * @param userDb     the database holding the favorites
     * @param scheduleDb the database holding the schedule data
     * @param eventCode  the event code to reference db rows by
     * @return the serials of the registered sessions
     */
    fun getRegisteredSessions(userDb: SQLiteDatabase, scheduleDb: SQLiteDatabase, eventCode: String): Set<Long> {
        val registeredSessions = HashSet<Long>()

        // Both cursors are declared outside the try so the finally block can close them even when
        // a query throws. The second one stays null if it was never opened.
        var activeSessionCursor: Cursor? = null
        var regSessionCursor: Cursor? = null
        try {
            // Fetch all of the favorites marked as active in local
            activeSessionCursor = userDb.query("EventFavorites",
                    arrayOf("serial"),
                    "pid = ? AND active <> 0",
                    arrayOf(eventCode),
                    null, null, null)

            val serials = ArrayList<Long>()
            while (activeSessionCursor.moveToNext()) {
                serials.add(activeSessionCursor.getLong(0))
            }

            // With no active favorites, the schedule query is skipped and an empty set is
            // returned.
            if (!serials.isEmpty()) {
                // Convert the serials into a string
                var serialStr = serials.toString()
                // List.toString() yields "[12, 34]", so dropping the first and last characters
                // leaves "12, 34" for the IN list. The values are Longs, so no quoting is needed.
                serialStr = serialStr.substring(1, serialStr.length - 1)

                // Query the info that has come in about this event so that we can quickly check if it
                // is also tracking requirements
                regSessionCursor = scheduleDb.query("event", arrayOf("serial"),
                        "registration_requirement <> 0 AND serial IN (" + serialStr + ")",
                        null, null, null, null)

                // Only serials that are both active favorites for this eventCode and have a
                // non-zero registration_requirement are kept.
                while (regSessionCursor.moveToNext()) {
                    registeredSessions.add(regSessionCursor.getLong(0))
                }
            }
        } catch (e: SQLiteException) {
            Logger.log("ProxyFavsHelper", "getRegisteredSessions: " + e.message)
        } catch (e: IllegalStateException) {
            Logger.log("ProxyFavsHelper", "getRegisteredSessions: " + e.message)
        } finally {
            CursorUtils.close(activeSessionCursor)
            CursorUtils.close(regSessionCursor)
        }

        return registeredSessions
    }
}
