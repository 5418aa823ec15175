package platform.common.router

import android.net.Uri
import com.pritelor.multievent.data.EventDTO
import com.pritelor.router.error.PipelineStageFailureCause
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.util.Logger
import core.AppComponent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import platform.common.events.EventProvider
import platform.common.router.result.RouteResponse
import platform.common.router.result.RouteResult

/**
 * Resolves the app's deep links. A link for an event (`.../event/<id>`, or an `event_id` query
 * parameter) gives the event id as "currentEvent", and fails with
 * [PipelineStageFailureCause.EventIsNotActive] as the cause when the event list has that event
 * as inactive. A passwordless link (a `token` query parameter) is signed in with
 * [passwordlessLogin] and gives the outcome as "passwordlessResult". Any other link succeeds with
 * no values.
 *
 * @param eventProvider the event list an event link is checked against; without it event links
 * are not checked
 * @param passwordlessLogin signs in with a passwordless link's token; without it the
 * "passwordlessResult" is false
 */
open class DeepLinkRouter @JvmOverloads constructor(
    private val eventProvider: EventProvider? = null,
    private val passwordlessLogin: PasswordlessLogin? = null
) : AppComponent {

    /**
     * Signs the user in with the token of a passwordless link.
     */
    fun interface PasswordlessLogin {
        /**
         * @param link the whole link, for any other values the sign-in needs
         * @param token the link's token
         * @param done called once with true when the user is signed in
         */
        fun login(link: Uri, token: String, done: (Boolean) -> Unit)
    }

    /**
     * Routes [uri] and calls [callback] once with the response, on this thread or on the thread
     * the sign-in reports on. Looking an event up waits for the event list (up to
     * [EVENT_LOOKUP_TIMEOUT_MS]), so call this off the main thread.
     *
     * @param uri the deep link
     * @param args the caller's values, such as "currentActivity"; these routes don't read them
     * @param callback receives the response
     */
    open fun route(uri: String, args: Map<String, Any?>, callback: (RouteResponse) -> Unit) {
        val link = Uri.parse(uri)
        val arguments = MessageArguments(link)
        val params = HashMap<String, Any>()

        val eventId = arguments.eventId
        if (!eventId.isNullOrEmpty()) {
            val event = findEvent(eventId)
            if (event != null && !event.isActive) {
                val error = IllegalStateException("Cannot route to $uri",
                    PipelineStageFailureCause.EventIsNotActive(eventId))
                callback(RouteResponse(RouteResult.Failure(error)))
                return
            }
            params[CURRENT_EVENT] = eventId
        }

        val token = arguments.token
        if (token.isNullOrEmpty()) {
            callback(RouteResponse(RouteResult.Success, params))
            return
        }
        val login = passwordlessLogin
        if (login == null) {
            params[PASSWORDLESS_RESULT] = false
            callback(RouteResponse(RouteResult.Success, params))
        } else {
            login.login(link, token) { success ->
                params[PASSWORDLESS_RESULT] = success
                callback(RouteResponse(RouteResult.Success, params))
            }
        }
    }

    /**
     * @return the event with this id in the provider's current event list, or null when there is
     * no provider, no list in time, or no such event
     */
    private fun findEvent(eventId: String): EventDTO? {
        val provider = eventProvider ?: return null
        return try {
            runBlocking {
                withTimeoutOrNull(EVENT_LOOKUP_TIMEOUT_MS) { provider.observeEvents().first() }
            }?.firstOrNull { it.id == eventId }
        } catch (e: Exception) {
            Logger.warn(TAG, "Could not read the event list", e)
            null
        }
    }

    companion object {
        private const val TAG = "DeepLinkRouter"

        /** The key of the event id in a response's params. */
        const val CURRENT_EVENT = "currentEvent"

        /** The key of a passwordless sign-in's outcome (a Boolean) in a response's params. */
        const val PASSWORDLESS_RESULT = "passwordlessResult"

        /** How long an event link waits for the event list, in milliseconds. */
        const val EVENT_LOOKUP_TIMEOUT_MS = 5_000L
    }
}
