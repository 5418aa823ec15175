/*
 * Pushes locally unsynced favorites of several object types to a proxy favorites service and
 * writes the service's answer back into the local schedule database. sendSyncRequest collects
 * unsynced rows per favorite type through getUnsyncedFavoritesForFavType, sends them on a
 * background coroutine, and passes a successful response to processResponse. processResponse
 * applies each returned status inside one database transaction, then posts change events.
 * Afterwards control either continues into the registration sync, runs the base class sync, or
 * ends with the callback. When external sync is disabled or no favorite types are configured, the
 * base class implementation runs instead.
 */
package favorites.proxy

import com.pritelor.proxy.data.MissingClusterGroupException
import com.pritelor.proxy.data.ProxyHttpErrorException
import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.pritelor.proxy.favs.data.response.ProxyFavsResponse
import com.selbero.azimov.contract.BooleanCallback
import com.selbero.azimov.events.favorites.Change
import com.selbero.azimov.model.AppContext
import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Entity
import com.selbero.azimov.model.LinkedItem
import com.selbero.azimov.model.Session
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.model.favorites.EntityFavorites
import com.selbero.azimov.model.favorites.FavoriteRecord
import com.selbero.azimov.model.favorites.LinkedItemFavorites
import com.selbero.azimov.model.favorites.ScheduleDatabase
import com.selbero.azimov.services.FavoriteSyncApi as BaseFavoriteSyncApi
import com.selbero.azimov.services.FavoriteSyncApi.FavoriteObjectType
import com.selbero.azimov.services.FavoriteSyncApi.SyncResultEvent
import com.selbero.azimov.services.FavoriteSyncApi.SyncStrategy
import com.selbero.azimov.services.SyncPackage
import com.selbero.azimov.services.SyncSession
import com.selbero.azimov.util.DateUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.NetUtils

import app.config.AppConfig
import app.proxy.ProxyAlertSender
import app.proxy.ProxyErrorMessages
import app.proxy.registrations.ProxyRegistrationApi
import app.proxy.registrations.ProxyRegistrationSyncApi
import app.settings.proxy.ProxyConfig

import core.product.AppInfoProvider
import core.product.Product

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import kotlin.io.use

import net.sqlcipher.database.SQLiteException

/**
 * Collaborators are constructor parameters with defaults, so they can be replaced; the coroutine
 * scope uses a SupervisorJob, so one failed sync coroutine does not cancel later ones launched on
 * it.
 */
open class ProxyFavoriteSyncApi(private val proxyFavoriteSyncService: FavoriteSyncService = ProxyFavoriteSyncService(),
                                config: ProxyConfig = ProxyConfig(),
                                protected val favsHelper: ProxyFavsHelper = ProxyFavsHelper(config),
                                private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob()),
                                private val proxyHttpMessageHandler: ProxyErrorMessages = ProxyErrorMessages(),
                                private val proxyHelper: ProxyAlertSender = ProxyAlertSender()) : BaseFavoriteSyncApi() {

    /**
     * Built directly rather than injected, so the registration step cannot be swapped through the
     * constructor.
     */
    private val proxyRegistrationSyncApi = ProxyRegistrationSyncApi()

    /**
     * Read fresh from SyncSession on every sync, so a changed login takes effect on the next
     * request.
     */
    fun getSsoId(): String {
        return SyncSession.getExternalUserId()
    }

    fun getSsoToken(): String {
        return SyncSession.getExternalToken()
    }

    // Runs the default sync implementation of the base class.
    protected fun syncWithEventbase(callback: BooleanCallback?) {
        super.sendSyncRequest(callback)
    }

    /**
     * The callback receives the registration result, not the favorites result. The base sync runs
     * only when registration succeeded and finishOnSuccess is true; a null success goes straight
     * to the callback.
     */
    protected open fun syncRegistrations(callback: BooleanCallback?, finishOnSuccess: Boolean) {
        proxyRegistrationSyncApi.syncRegistration(object : BooleanCallback {
            override fun onResult(success: Boolean?) {
                if (success == true && finishOnSuccess) {
                    syncWithEventbase(callback)
                } else {
                    callback?.onResult(success)
                }
            }
        })
    }

    /**
     * Each call returns a new strategy object bound to this instance.
     */
    override fun getSyncStrategy(): SyncStrategy {
        return FavoriteSyncStrategy(this)
    }

    /**
     * Sends all unsynced favorites of the configured fav types to the proxy service.
     * In case of a backend error, the local DB is not modified.
     */
    override fun sendSyncRequest(callback: BooleanCallback?) {
        // When offline, nothing is sent and the callback receives no result.
        if (!NetUtils.isOnline()) {
            return
        }
        val types: Set<FavoriteObjectType> = favsHelper.getFavTypes()

        if (AppConfig.getFavoriteSyncEnableExternalSync() && types.isNotEmpty()) {
            // Network and database work runs on Dispatchers.Default, so the callback and the
            // SyncResultEvent arrive off the caller's thread.
            coroutineScope.launch {
                val list = ArrayList<ProxyFavsItem>().apply {
                    for (type in types) {
                        addAll(getUnsyncedFavoritesForFavType(type))
                    }
                }
                val response = try {
                    proxyFavoriteSyncService.syncFavorites(getSsoId(), getSsoToken(), list)
                } catch (e: MissingClusterGroupException) {
                    proxyHelper.onMissingClusterGroup()
                    ProxyFavsResponse("MissingClusterGroupException thrown", emptyList(), -1)
                } catch (e: ProxyHttpErrorException) {
                    proxyHttpMessageHandler.showError(e.statusCode, e.title, e.detail, e.errorCode)
                    ProxyFavsResponse("HTTP error exception thrown", emptyList(), -1)
                }
                // A missing code counts as 0. For example, code null or 0 gives success, while -1
                // gives failure.
                var success = (response.code ?: 0) == 0
                if (success) {
                    // The third argument is always true here because this branch runs only on
                    // success. Database failures rethrown by processResponse turn the result to
                    // false.
                    success = try {
                        processResponse(response, list, success)
                        true
                    } catch (e: SQLiteException) {
                        false
                    } catch (e: IllegalStateException) {
                        false
                    }
                }
                EventBus.post(SyncResultEvent(success))

                // Both conditions must hold, so a failed sync never triggers the follow-up base
                // class sync.
                val refreshData = favsHelper.syncWithEB() && success

                // Only sync registrations if a ProxyRegistrationApi exists.
                if (Product.getInstance().getRegistrationApi() is ProxyRegistrationApi) {
                    syncRegistrations(callback, refreshData)
                } else if (refreshData) {
                    syncWithEventbase(callback)
                } else {
                    callback?.onResult(success)
                }
            }
        } else {
            // Fallback to default legacy implementation
            super.sendSyncRequest(callback)
        }
    }

    /**
     * Cursor columns are read by position: 1 is the local serial, 2 is a Unix timestamp string and
     * 3 is the active flag. A row is skipped when its timestamp does not parse or formats to an
     * empty ISO string, when it has no original serial, when its type maps to no data object, or
     * when no short type exists. `use` closes the cursor even if a read throws.
     */
    protected open fun getUnsyncedFavoritesForFavType(favType: FavoriteObjectType): List<ProxyFavsItem> {
        val list = ArrayList<ProxyFavsItem>()
        SyncPackage().getUnsyncedFavorites(favType)?.use {
            while (it.moveToNext()) {
                var dataObject: DataObject? = null
                val serial = it.getInt(1).toLong()
                val timeStamp = DateUtils.datetimeFromUnixTimestampString(it.getString(2))
                val isoTimeStamp = when (timeStamp) {
                    null -> continue
                    else -> DateUtils.iso8601FromDate(timeStamp)?.takeIf { iso -> iso.isNotEmpty() } ?: continue
                }
                val active = it.getString(3)
                // The service knows items by their original serial, so rows without one cannot be
                // sent.
                val originalSerial = mFavoriteManager.getOriginalSerial(favType, serial)
                if (originalSerial.isNullOrEmpty()) {
                    continue
                }
                when (favType) {
                    FavoriteObjectType.event -> dataObject = Session(serial)
                    FavoriteObjectType.index -> dataObject = Entity(serial)
                    FavoriteObjectType.venue -> dataObject = LinkedItem(serial)
                    FavoriteObjectType.attendee -> dataObject = Attendee(serial)
                    else -> {}
                }
                dataObject?.let {
                    // `return@let` drops only this row and continues the loop.
                    val shortType: String = favsHelper.getShortTypeForFavType(favType) ?: return@let
                    val displayType = it.detailsDisplayType
                    val favsItem = ProxyFavsItem(originalSerial, isoTimeStamp, shortType, displayType, active, null)
                    list.add(favsItem)
                }
            }
        }
        return list
    }

    /**
     * All writes happen in one transaction on the schedule database. Change events are posted even
     * when that transaction fails, and the caught exception is rethrown afterwards so
     * sendSyncRequest can report failure. If any of the three database handles is null, the method
     * returns without changes or events.
     */
    protected open fun processResponse(favsResponse: ProxyFavsResponse,
                                       originalUnsyncedFavItemList: List<ProxyFavsItem>,
                                       updateDBwithMissingIds: Boolean) {

        val db = ScheduleDatabase.getDatabase() ?: return
        val appDB = AppContext.getDB() ?: return
        val appDBSql = appDB.getSqLiteDatabase() ?: return
        val changes: MutableList<Change> = ArrayList()
        val eventSerials = HashSet<Long>()
        val entitySerials = HashSet<Long>()
        val attendeeSerials = HashSet<Long>()
        val venueSerials = HashSet<Long>()
        var failure: Exception? = null

        try {
            db.beginTransaction()

            // All favorites currently marked as unsynced in the local DB
            val allSentFavItems = favsHelper.getFavTypes().map { favoriteObjectType -> getUnsyncedFavoritesForFavType(favoriteObjectType) }
                .reduce { acc, previousList -> acc + previousList }

            // Skip response items whose local state changed since the request was sent.
            val filteredSentItems = removeAllSimilarItems(allSentFavItems, originalUnsyncedFavItemList)
            // The response items are filtered against those newer local rows, so a late server
            // answer does not overwrite a pending local edit. If no new rows exist, every response
            // item is applied.
            val filteredFavItemsList = removeAllSimilarItems(favsResponse.items, filteredSentItems)
            for (favItem in filteredFavItemsList) {
                val favType = favsHelper.getFavTypeFromShortType(favItem.shortType) ?: run {
                    Logger.log(TAG, "Unable to resolve FavoriteObjectType for ${favItem.type}.")
                    continue
                }

                // Convert the original id to the local serial
                val serial = mFavoriteManager.getSerialForOriginal(favType, favItem.id).takeIf { it != -1L }
                if (serial == null) {
                    Logger.log(TAG, "No serial found for original serial ${favItem.id}.")
                    continue
                }

                // apply new fav status to local database
                val status = if (favItem.status == null || favItem.status == 0) 1 else 0
                val statusToSync = if (favItem.status == null || favItem.status == 0) 2 else 0
                // A non-numeric hidden value falls back to 0 instead of throwing.
                val hidden = favItem.hidden.toIntOrNull() ?: 0
                val newTimeStamp = Date()

                // Events go through the favorite manager with a FavoriteRecord, while the other
                // types are updated field by field. Each handled item adds a Change and records
                // its serial for the removal step below.
                when (favType) {
                    FavoriteObjectType.event -> {
                        val event = Session(serial)
                        mFavoriteManager.saveFavoriteRecord(FavoriteRecord(newTimeStamp, event, hidden), statusToSync, null)
                        changes.add(Change(event))
                        eventSerials.add(serial)
                    }
                    FavoriteObjectType.index -> {
                        val entity = Entity(serial)
                        EntityFavorites.updateFavorite(entity, status, hidden, newTimeStamp.toString(), statusToSync)
                        changes.add(Change(entity))
                        entitySerials.add(serial)
                    }
                    FavoriteObjectType.venue -> {
                        val linkedItem = LinkedItem(serial)
                        LinkedItemFavorites.updateFavorite(linkedItem, status, hidden, newTimeStamp.toString(), statusToSync)
                        changes.add(Change(linkedItem))
                        venueSerials.add(serial)
                    }
                    FavoriteObjectType.attendee -> {
                        mFavoriteManager.updateAttendeeFavorite(serial, status, hidden, newTimeStamp.toString(), statusToSync)
                        val attendee = Attendee(serial)
                        changes.add(Change(attendee))
                        attendeeSerials.add(serial)
                    }
                    else -> Logger.log(TAG, "Unsupported short type ${favItem.type}. Ignoring.")
                }
            }

            // The serial sets hold only items just updated, so each type's removal call gets
            // exactly those serials. Types with no updated items are not touched. With no event
            // code, the whole step is skipped.
            if (updateDBwithMissingIds) {
                val eventCode = Product.getInstance().getService(AppInfoProvider::class.java).getEventInfo().getEventCode()
                if (eventCode != null) {
                    if (eventSerials.isNotEmpty()) {
                        favsHelper.removeAllDbFavorites(FavoriteObjectType.event, db, appDBSql, eventCode, eventSerials)
                    }
                    if (entitySerials.isNotEmpty()) {
                        favsHelper.removeAllDbFavorites(FavoriteObjectType.index, db, appDBSql, eventCode, entitySerials)
                    }
                    if (attendeeSerials.isNotEmpty()) {
                        favsHelper.removeAllDbFavorites(FavoriteObjectType.attendee, db, appDBSql, eventCode, attendeeSerials)
                    }
                    if (venueSerials.isNotEmpty()) {
                        favsHelper.removeAllDbFavorites(FavoriteObjectType.venue, db, appDBSql, eventCode, venueSerials)
                    }
                }
            }
            // Marked only after every update and removal succeeded; otherwise endTransaction rolls
            // back all changes.
            db.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Logger.log(TAG, "processResponse: " + e.message)
            failure = e
        } catch (e: IllegalStateException) {
            Logger.log(TAG, "processResponse: " + e.message)
            failure = e
        } finally {
            db.endTransaction()
        }
        sendFavoriteChangeEvent(changes)
        failure?.let { throw it }
    }

    /**
     * Returns the items of originalList that have no match in filteredList, where a match needs
     * equal shortType, type and id. For example, ids [a, b, c] minus [b] give [a, c]. An empty
     * filteredList returns the original list instance itself. The check is quadratic in list size.
     */
    private fun removeAllSimilarItems(originalList: List<ProxyFavsItem>, filteredList: List<ProxyFavsItem>): List<ProxyFavsItem> {
        if (filteredList.isEmpty()) {
            return originalList
        }

        val newList = mutableListOf<ProxyFavsItem>()
        for (item1 in originalList) {
            val toBeRemoved = filteredList.any { item2 ->
                item1.shortType == item2.shortType && item1.type == item2.type && item1.id == item2.id
            }
            if (!toBeRemoved) {
                newList.add(item1)
            }
        }

        return newList
    }

    companion object {
        /**
         * Tag used for every log line written by this class.
         */
        private const val TAG = "ProxyFavoriteSyncApi"
    }
}
