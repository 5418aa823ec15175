/*
 * Builds the outgoing favorites sync request from each local repository's unsynchronised rows and
 * applies the server's favorites response back to local storage. getSyncPayload reads a cursor per
 * favorite type and, through buildJSONForCursor, writes a JSON array keyed by that type while
 * recording each local row id in a caller-supplied map. processSyncResponse runs in the
 * background: it drops the types listed in ProxyConfig, writes the server's favorites for the
 * remaining types in one database transaction per type, and posts a FavoriteChange event on the
 * main thread. At the end it marks the recorded row ids as synchronised, whether or not the
 * response could be read.
 */
package favorites.proxy

import android.database.Cursor
import app.settings.proxy.ProxyConfig
import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Entity
import com.selbero.azimov.model.LinkedItem
import com.selbero.azimov.model.Session
import com.selbero.azimov.model.db.AttendeeRepository
import com.selbero.azimov.model.db.DatabaseHelper
import com.selbero.azimov.model.db.IndexRepository
import com.selbero.azimov.model.db.ScheduleRepository
import com.selbero.azimov.model.userData.SyncFavorite as SessionFavorite
import com.selbero.azimov.model.db.VenueRepository
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.pojo.FavoriteChange
import com.selbero.azimov.pojo.FavoriteChange.FavoriteInfo
import com.selbero.azimov.services.FavoriteSyncApi
import com.selbero.azimov.util.CursorUtils
import com.selbero.azimov.util.DateUtils
import com.selbero.azimov.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * This strategy handles the synchronization process for favorites via the proxy server.
 *
 * @constructor Creates a new FavoriteSyncStrategy.
 * @param favoriteSyncApi The FavoriteSyncApi instance whose favorite types are synced.
 */
class FavoriteSyncStrategy(
    private val favoriteSyncApi: FavoriteSyncApi,
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default + Job()),
) : FavoriteSyncApi.SyncStrategy {
    /**
     * Types of favorites we are interested in syncing.
     */
    val favoriteTypes: Array<String>

    /**
     * Reads the API's favorite types once at construction; every loop in this class iterates this
     * field, not the API.
     */
    init {
        favoriteTypes = this.favoriteSyncApi.favoriteTypes
    }

    /**
     * Fills both syncPayload and unsynchronized in one pass; unsynchronized is keyed by the same
     * type strings, so processSyncResponse can later mark exactly these rows as synchronised.
     */
    override fun getSyncPayload(unsynchronized: MutableMap<String, MutableList<Int>>): JSONObject {
        val syncPayload = JSONObject()

        for (type in this.favoriteTypes) {
            var cursor: Cursor? = null

            // A type outside the four constants leaves cursor null, so it adds nothing to the
            // payload or to the id map.
            when (type) {
                FAVORITE_TYPE_ATTENDEES -> cursor = AttendeeRepository.getUnsynchronisedFavorites()
                FAVORITE_TYPE_VENUES -> cursor = VenueRepository.getUnsynchronisedFavorites()
                FAVORITE_TYPE_IN_FEEDS -> cursor = IndexRepository.getUnsynchronisedFavorites()
                FAVORITE_TYPE_SCHEDULE -> cursor = ScheduleRepository.getUnsynchronisedFavorites()
            }

            if (cursor != null) {
                this.buildJSONForCursor(type, syncPayload, cursor, unsynchronized)
            }
        }

        return syncPayload
    }

    override fun processSyncResponse(jsonObject: JSONObject, unsynchronized: Map<String, List<Int>>) {
        // Returns at once; all response handling runs on coroutineScope, which defaults to
        // Dispatchers.Default with its own Job.
        coroutineScope.launch {
            try {
                // The favorite types that we want to sync, but weren't synced this service request
                val remainingFavoriteTypesToSync =
                    if (favoriteSyncApi.isSyncEnabled()) this@FavoriteSyncStrategy.favoriteTypes.toMutableList() else ArrayList()

                // Iterate through all of the favorite types and decide which ones no longer need to be
                // synced
                val proxyConfig = ProxyConfig()
                // Each entry is a short code that maps to a type constant. For example, entries
                // "a" and "zz" remove attendee_list from the remaining types and log "zz" as
                // unprocessable.
                val favoriteTypesToSync = proxyConfig.favoriteTypesToSync
                for (i in 0 until favoriteTypesToSync.length()) {
                    val favoriteSource = favoriteTypesToSync[i]
                    val favoriteType = when (favoriteSource) {
                        "e" -> FAVORITE_TYPE_SCHEDULE
                        "et" -> FAVORITE_TYPE_IN_FEEDS
                        "a" -> FAVORITE_TYPE_ATTENDEES
                        "v" -> FAVORITE_TYPE_VENUES
                        else -> {
                            Logger.error("ProxyFavoriteSyncStrategy", "Cannot process type ${favoriteTypesToSync[i]}.")
                            null
                        }
                    }

                    // Types named in the config are left out of the local write-back below. When
                    // sync is disabled, the list is already empty, so no response data is applied.
                    if (favoriteType != null && favoriteType in remainingFavoriteTypesToSync) {
                        remainingFavoriteTypesToSync.remove(favoriteType)
                    }
                }

                // Store the favorites returned in the response for the remaining types
                for (type in remainingFavoriteTypesToSync) {
                    // A type that is missing from the response's "favorites" object, or has an
                    // empty array, is skipped without opening a transaction.
                    val favoritesToRemove = jsonObject.optJSONObject("favorites")?.optJSONArray(type) ?: continue
                    if (favoritesToRemove.length() <= 0) continue

                    val changedFavoriteInfos = mutableListOf<FavoriteInfo>()
                    // All writes for one type share a single transaction, so either every valid
                    // item for that type is committed or, on an exception, none is.
                    val db = DatabaseHelper.getDatabase()
                    try {
                        db.beginTransaction()
                        for (j in 0 until favoritesToRemove.length()) {
                            // This call sits outside the inner try, so an item that is not a JSON
                            // object throws to the outer catch. That rolls back this type's
                            // transaction and stops processing the remaining types.
                            val favoriteObject: JSONObject = favoritesToRemove.getJSONObject(j)
                            val objectId: Long
                            val value: Int
                            var timestampString: String
                            try {
                                objectId = favoriteObject.getLong("object_id")
                                value = favoriteObject.getInt("value")
                                timestampString = favoriteObject.getString("timestamp")
                            } catch (e: JSONException) {
                                Logger.error(
                                    "ProxyFavoriteSyncStrategy",
                                    "processSyncResponse: Invalid json in favorites array item: $j: $jsonObject"
                                )
                                // Only the malformed item is skipped; the rest of the array is
                                // still applied.
                                continue
                            }

                            // Tries the primary format, then the fallback. If both fail, timestamp
                            // stays null and timestampString keeps the server's raw text for the
                            // repository writes.
                            var timestamp = DateUtils.parseDate(timestampString)

                            if (timestamp == null) {
                                timestamp = DateUtils.parseDateFallback(timestampString)
                            }

                            if (timestamp != null) {
                                timestampString = DateUtils.toDatabaseTimestamp(timestamp)
                            }

                            var dataObj: DataObject? = null

                            when (type) {
                                FAVORITE_TYPE_SCHEDULE -> {
                                    val session = Session(objectId)
                                    // Schedule favorites go through the favorite manager rather
                                    // than a repository, and the parsed timestamp passed here may
                                    // be null.
                                    this@FavoriteSyncStrategy.favoriteSyncApi.favoriteManager
                                        .updateFavorite(SessionFavorite(timestamp, session, value), 1, null)
                                    dataObj = session
                                }

                                FAVORITE_TYPE_ATTENDEES -> {
                                    val attendee = Attendee(objectId)
                                    AttendeeRepository.setFavorite(attendee, 1, value, timestampString)
                                    dataObj = attendee
                                }

                                FAVORITE_TYPE_VENUES -> {
                                    val linkedItemVenue = LinkedItem(objectId)
                                    VenueRepository.setFavorite(linkedItemVenue, 1, null, value, timestampString)
                                    dataObj = linkedItemVenue
                                }

                                FAVORITE_TYPE_IN_FEEDS -> {
                                    val entity = Entity(objectId)
                                    IndexRepository.setFavorite(entity, 1, value, timestampString)
                                    dataObj = entity
                                }
                            }

                            // Records the placeholder object holding only the server's object id,
                            // which becomes the payload of the change event.
                            changedFavoriteInfos.add(FavoriteInfo(dataObj))
                        }
                        // Marks the transaction for commit only after every item has been handled;
                        // endTransaction in the finally rolls back if this line was not reached.
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                    // Posts on the main thread after the commit, once per type. The event is still
                    // sent with an empty list if every item in the array was skipped.
                    withContext(Dispatchers.Main) { sendFavoriteChangeEvent(changedFavoriteInfos) }
                }
            } catch (e: JSONException) {
                // Covers JSON errors raised outside the per-item try; other exception types are
                // not caught here and propagate after the finally block runs.
                Logger.error(
                    "ProxyFavoriteSyncStrategy",
                    "Error when reading the favorites sync response: ${e.message}"
                )
            } finally {
                // Mark all of the unsynced favorites as synced
                for (type in this@FavoriteSyncStrategy.favoriteTypes) {
                    // Runs after success or failure alike, so the ids recorded during payload
                    // building are marked synchronised even when the response was unreadable or
                    // sync is disabled.
                    val remainingUnSyncedFavoritesIdsToUpdate = unsynchronized[type]
                    if (remainingUnSyncedFavoritesIdsToUpdate != null && remainingUnSyncedFavoritesIdsToUpdate.isNotEmpty()) {
                        when (type) {
                            FAVORITE_TYPE_SCHEDULE -> ScheduleRepository.markSynchronised(remainingUnSyncedFavoritesIdsToUpdate)
                            FAVORITE_TYPE_ATTENDEES -> AttendeeRepository.markSynchronised(remainingUnSyncedFavoritesIdsToUpdate)
                            FAVORITE_TYPE_IN_FEEDS -> IndexRepository.markSynchronised(remainingUnSyncedFavoritesIdsToUpdate)
                            FAVORITE_TYPE_VENUES -> VenueRepository.markSynchronised(remainingUnSyncedFavoritesIdsToUpdate)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the unsynchronised favorites of the cursor to the payload and records their ids.
     *
     * @param type The favorite type key.
     * @param favorites The JSON object containing the favorites to sync
     * @param unSynchronisedFavorites The cursor for unsynchronized favorites.
     * @param unSynchronisedFavoritesIds A mutable map to store unsynchronized favorite ids
     */
    protected fun buildJSONForCursor(
        type: String,
        favorites: JSONObject,
        unSynchronisedFavorites: Cursor,
        unSynchronisedFavoritesIds: MutableMap<String, MutableList<Int>>
    ) {
        try {
            // An empty cursor adds no key to the payload and no entry to the id map; the finally
            // block still closes it.
            if (unSynchronisedFavorites.count == 0) {
                return
            }

            val modifiedFavoritesArray = JSONArray()
            // Relies on column order: 0 local row id, 1 server object id, 2 stored timestamp, 3
            // value.
            while (unSynchronisedFavorites.moveToNext()) {
                val id = unSynchronisedFavorites.getInt(0)
                val externalId = unSynchronisedFavorites.getInt(1)
                val timeStamp = unSynchronisedFavorites.getString(2)
                val value = unSynchronisedFavorites.getInt(3)

                // Creates the id list on the first row of a type. For example, rows with ids 5 and
                // 6 leave the map holding attendee_list mapped to [5, 6].
                if (unSynchronisedFavoritesIds[type] == null) {
                    unSynchronisedFavoritesIds[type] = mutableListOf()
                }

                unSynchronisedFavoritesIds[type]?.add(id)

                val modifiedFavoriteObject = JSONObject()
                modifiedFavoriteObject.put("object_id", externalId.toLong())
                // Converts the stored timestamp from database format into the sync format the
                // server receives.
                modifiedFavoriteObject.put("timestamp", DateUtils.toSyncTimestamp(DateUtils.parseDate(timeStamp)))
                modifiedFavoriteObject.put("value", value)
                modifiedFavoritesArray.put(modifiedFavoriteObject)
            }

            // The array is attached only after all rows are read. If a JSONException occurs
            // mid-loop, ids already added to the map remain there while no array is put for this
            // type.
            favorites.put(type, modifiedFavoritesArray)
        } catch (e: JSONException) {
            Logger.error(
                "ProxyFavoriteSyncStrategy",
                "Error when building the favorites JSON payload: ${e.message}"
            )
        } finally {
            // Closes the cursor on every path, including the empty-cursor return and the error
            // path; callers pass ownership of the cursor to this method.
            CursorUtils.close(unSynchronisedFavorites)
        }
    }

    /**
     * Posts a FavoriteChange event to the EventBus.
     *
     * @param changedObjects A list of FavoriteInfo objects representing the changed favorites.
     */
    private fun sendFavoriteChangeEvent(changedObjects: List<FavoriteInfo>) {
        // Passes this strategy as the event's second argument alongside the changed favorites.
        EventBus.post(FavoriteChange(changedObjects, this))
    }

    /**
     * These strings serve as the payload keys, the response keys under "favorites", and the keys
     * of the id map, so all three must stay identical.
     */
    companion object {
        // The favorites API names
        const val FAVORITE_TYPE_ATTENDEES = "attendee_list"
        const val FAVORITE_TYPE_IN_FEEDS = "index_list"
        const val FAVORITE_TYPE_SCHEDULE = "schedule_list"
        const val FAVORITE_TYPE_VENUES = "venue_list"
    }

}
