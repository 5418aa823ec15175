/*
 * Fetches the signed-in user's registrations and reconciles them with locally stored event
 * favorites. syncRegistration sends a GET request for the registrations section with the SSO id
 * and token as parameters. Its callback parses the JSON reply into a map of SyncFavorite entries
 * keyed by object id. Locally registered events that the reply leaves out are then added with
 * status 0. The merged list goes to FavoriteSyncProcessor, and the listener hears true or false.
 */
package app.proxy.registrations

import app.favorites.sync.FavoriteSyncProcessor
import app.proxy.registrations.response.ProxyRegistration2
import app.proxy.registrations.response.ProxyRegistrationGetResponse2
import app.settings.proxy.ProxyConfig
import com.pritelor.proxy.data.ProxyRequestFactory
import com.pritelor.proxy.data.SyncSection
import com.pritelor.proxy.data.handleMissingClusterGroupException
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.contract.ToggleCallback
import com.selbero.azimov.model.Session as Event
import com.selbero.azimov.model.userData.EventFavorites
import com.selbero.azimov.model.userData.SyncFavorite
import com.selbero.azimov.services.SyncSession
import com.selbero.azimov.util.DateUtils
import com.selbero.azimov.util.Logger

open class ProxyRegistrationSyncApi {

    private val tag = ProxyRegistrationSyncApi::class.java.simpleName

    /**
     * The default arguments read SyncSession when the call is made, not when the class is built.
     * The optional listener gets onFinish(true) only when the reply parsed and reported error code
     * 0; every other outcome yields false.
     */
    fun syncRegistration(
        onFinishListener: OnFinishListener?,
        ssoId: String = SyncSession.getExternalUserId(),
        ssoToken: String = SyncSession.getExternalToken()
    ) {

        val params = mapOf("sso_id" to ssoId, "sso_token" to ssoToken)
        ProxyRequestFactory(ProxyConfig())
            .createRequest(SyncSection.REGISTRATIONS).apply {
                setMethodGet()
                setParams(params)
                setCallback(object : ToggleCallback {
                    override fun onToggle(success: Boolean, response: String, flag: Boolean) {
                        if (success) {
                            val proxyResponse = parseResponse(response)
                            // When parsing failed, proxyResponse is null and null == 0 is false.
                            // Control then falls to the else branch, which skips the log and
                            // reports false.
                            if (proxyResponse?.errorCode == 0) {
                                val syncFavoritesMap =
                                    parseRegistrations(proxyResponse.data?.registrations)
                                // This must run before process so that the status-0 entries are
                                // part of the list handed over.
                                addRegistrationsToRemove(syncFavoritesMap)
                                FavoriteSyncProcessor()
                                    .process(syncFavoritesMap.values.toMutableList(), 2, null)
                                onFinishListener?.onFinish(true)
                            } else {
                                proxyResponse?.let {
                                    Logger.log(
                                        tag,
                                        "GET registrations call " +
                                                "failed with error_code=${it.errorCode}, msg=${it.msg}"
                                    )
                                }
                                onFinishListener?.onFinish(false)
                            }
                        } else {
                            // This branch is the request-failure path, so success is false and the
                            // listener always receives false here.
                            handleMissingClusterGroupException()
                            onFinishListener?.onFinish(success)
                        }
                    }
                })

            }.execute()
    }

    /**
     * Only JsonSyntaxException is caught and turned into null; any other exception from Gson
     * propagates to the callback.
     */
    protected fun parseResponse(jsonString: String): ProxyRegistrationGetResponse2? {
        return try {
            Gson().fromJson(jsonString, ProxyRegistrationGetResponse2::class.java)
        } catch (e: JsonSyntaxException) {
            Logger.log(tag, "parseResponse: $e")
            null
        }
    }

    /**
     * Entries that share an objectId overwrite each other, so the last one wins. For example,
     * status "Waitlisted" becomes 2, and a missing timestamp gives a null date.
     */
    protected fun parseRegistrations(registrations: Array<ProxyRegistration2>?)
            : HashMap<String, SyncFavorite<Event>> {

        val syncFavoritesMap = HashMap<String, SyncFavorite<Event>>()
        registrations?.forEach {

            // The local event is built from the id that getIdByExternalId derives from the
            // server's object id.
            val session = Event(Event.getIdByExternalId(it.objectId))

            // Registration status as stored in the favorite: unknown values map to 0
            val status = when (it.status) {
                "Registered" -> 1
                "Waitlisted" -> 2
                "Alternate" -> 3
                else -> 0
            }

            syncFavoritesMap[it.objectId] = SyncFavorite(
                it.timestamp?.let { DateUtils.parseDate(it) }, session, status
            )
        }
        return syncFavoritesMap
    }

    // Active events with status 1 that the server no longer returns are added with status 0
    protected fun addRegistrationsToRemove(syncFavoritesMap: HashMap<String, SyncFavorite<Event>>) {
        // The copy holds only the server-returned keys, so membership is tested against the reply
        // rather than the entries being added. A match requires originalSerial() to equal the
        // object_id string.
        val registrations = syncFavoritesMap.toMutableMap()
        EventFavorites.getActiveEvents()
            .filter { event ->
                event.registrationStatus == 1 && !registrations.containsKey(event.originalSerial())
            }.forEach { event ->
                syncFavoritesMap[event.originalSerial()] = SyncFavorite(null, event, 0)
            }
    }
}
