/*
 * Sends a registration or a cancellation for the current event as a PUT request. The JSON body
 * holds the external user id, the token and event info, and the cancelling flag picks the URL. The
 * response is turned into a result and an optional snackbar message; errors and unmatched statuses
 * fall back to getFailedResult. A pending result is applied as registered, after which the event
 * is refreshed and a change event is posted.
 */
package app.proxy.registrations

import app.proxy.registrations.request.RegistrationRequest
import app.proxy.registrations.response.ProxyRegistrationResponse
import app.settings.proxy.ProxyConfig
import com.pritelor.proxy.data.ProxyAPIRequestFactory
import com.pritelor.proxy.data.ProxyHeaderInterceptor
import com.pritelor.proxy.data.SyncSection
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.selbero.azimov.model.Session
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.model.update.ModelUpdate
import com.selbero.azimov.services.HttpApi
import com.selbero.azimov.services.RegistrationApi
import com.selbero.azimov.services.RegistrationChangeEvent
import com.selbero.azimov.services.RegistrationStatus
import com.selbero.azimov.services.Sync
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.message.MessageBuilder
import com.selbero.azimov.util.message.Snackbars
import core.events.EventRefresher
import core.product.AppInfoProvider
import core.product.Product
import java.io.IOException
import java.net.HttpURLConnection

open class ProxyRegistrationApi(private val config: ProxyConfig, private val proxyHeaderInterceptor: ProxyHeaderInterceptor) : RegistrationApi() {

    private val factory = ProxyAPIRequestFactory(config)
    private val gson = Gson()

    open fun getSsoId(): String {
        return Sync.getExterUserId()
    }

    open fun getSsoToken(): String {
        return Sync.getExterToken()
    }

    /**
     * When registering, a failure means unregistered with a false flag. When cancelling, a failure
     * keeps the prior state: status 2 maps to PENDING and any other status to REGISTERED, both
     * flagged true.
     */
    protected fun getFailedResult(): Result {
        return if (!cancelling)
            Result(false, RegistrationStatus.UNREGISTERED)
        else {
            val status = if (mEvent.registrationStatus == 2)
                RegistrationStatus.PENDING
            else
                RegistrationStatus.REGISTERED
            Result(true, status)
        }
    }

    protected open fun getFailureMessage(): String {
        return config.registrationFailureMessage()
    }


    override fun parseResult(result: Result) {
        // A pending result is applied as registered
        if (result.status == RegistrationStatus.PENDING) {
            super.parseResult(Result(true, RegistrationStatus.REGISTERED))
            // Runs only after the base class has applied the registered result.
            EventRefresher().refreshEvent(ModelUpdate<Session>(null, mEvent, 2), 2, null)
            // Trigger a RegistrationChangeEvent for the new registered status
            EventBus.post(RegistrationChangeEvent(RegistrationStatus.REGISTERED))
        } else
            super.parseResult(result)
    }

    override fun onSendHeaders(conn: HttpURLConnection): Boolean {
        // Get the proxy headers
        val headers = proxyHeaderInterceptor.buildHeaders()
        // Add them to the connection
        for ((key, value) in headers.entries) {
            // Proxy headers go on first, so a Content-Type from the interceptor is replaced by the
            // JSON one below, because setRequestProperty overwrites an existing key.
            conn.setRequestProperty(key, value)
        }

        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        return super.onSendHeaders(conn)
    }

    override fun onWrite(): Any? {
        // The event info carries the original serial, short type and display type alongside the
        // external credentials.
        val request = RegistrationRequest(getSsoId(), getSsoToken(), RegistrationRequest.EventInfo(mOriginalSerial, mEvent.typeShort, mEvent.detailsDisplayType))
        var writeContent: String? = null
        try {
            // A JsonIOException is only logged, so the request body returned is null.
            writeContent = gson.toJson(request)
        } catch (e: JsonIOException) {
            Logger.log(TAG, "onWrite: $e")
        }

        return writeContent
    }

    /**
     * With a connection present, an error response goes through the same parsing as a success, so
     * its error code and message still reach the user.
     */
    override fun handleInvalidErrorCode(connection: HttpURLConnection?): Result {
        return if (connection != null) {
            handleOnRead(connection)
        } else
            super.handleInvalidErrorCode(connection)
    }

    override fun handleOnRead(conn: HttpURLConnection): Result {
        val response = parseResponse(conn)
        // A result is set only when the response status matches the direction. Waitlisted and
        // Registered count only when registering, and Cancelled only when cancelling; any other
        // combination leaves both result and message null.
        var result: Result? = null

        // By default, blank out the failure message
        var message: String? = null

        // Handle response
        if (response != null) {
            // A non-zero error code leaves result null, so the method ends in getFailedResult. The
            // message is looked up in the config mapping, keyed by the code as text, and falls
            // back to the API's msg.
            if (response.errorCode != 0) {
                Logger.log(TAG, "Registrations failed. errorCode: ${response.errorCode}, msg: ${response.msg}")
                // Get the corresponding message from the map of error codes in config if present
                message = config.registrationErrorMapping()?.optString(response.errorCode.toString())
                // If no mapping for the error code is found, use the default message returned by the API
                if (message.isNullOrEmpty())
                    message = response.msg
            } else if (!cancelling && response.data?.status == WAITLISTED_STATUS) {
                // Successful registration PENDING
                result = Result(true, RegistrationStatus.PENDING)

                // Set the wait list success message
                message = config.registrationAddWaitlistMessage()
            } else if (!cancelling && response.data?.status == REGISTERED_STATUS) {
                // Successful registration
                result = Result(true, RegistrationStatus.REGISTERED)
                // Set the registration success message
                message = config.registrationAddSuccessMessage()
            } else if (cancelling && response.data?.status == CANCELLED_STATUS) {
                // Removed from registration
                result = Result(false, RegistrationStatus.UNREGISTERED)
                // Set the removal success message
                message = config.registrationRemoveSuccessMessage()
            }
        }

        // If no result was found and no message was set, use the failure message
        if (result == null && message.isNullOrBlank())
            // For example, a cancel request answered with status Registered sets no result and no
            // message, so the generic failure message is shown.
            message = getFailureMessage()

        // Show a message, if one was set
        if (!message.isNullOrBlank()) {
            // No snackbar appears when the message is null or blank, such as a blank mapped
            // message together with a blank API msg.
            Snackbars.appDefault()
                    .setText(message!!)
                    .setDurationLevel(MessageBuilder.Duration.LONG)
                    .show()
        }

        // A null result, whether from an error code, an unmatched status or an unreadable
        // response, becomes the failed result for the current direction.
        return result ?: getFailedResult()
    }

    protected fun parseResponse(conn: HttpURLConnection): ProxyRegistrationResponse? {
        var response: ProxyRegistrationResponse? = null
        try {
            val content = readResponse(conn)
            // A read failure or malformed JSON is logged and yields null, which handleOnRead
            // treats like an unmatched response.
            response = Gson().fromJson<ProxyRegistrationResponse>(content, ProxyRegistrationResponse::class.java)
        } catch (e: IOException) {
            Logger.log(TAG, "handleOnRead: $e")
        } catch (e: JsonSyntaxException) {
            Logger.log(TAG, "handleOnRead: $e")
        }

        return response
    }

    override fun onFinish(success: Boolean) {
        /* no/op */
    }

    override fun uri(): String {
        // The action segment is "cancel" or "register". A missing event code becomes an empty
        // string, and the factory builds the URL from the registrations section, the event code
        // and the action.
        val action = if (cancelling)
            "cancel"
        else
            "register"

        // Get the event code
        val eventCode = Product.getInstance()
                .getAppComponent(AppInfoProvider::class)
                .eventInfo
                .eventCode
                .orEmpty()

        // Build the url for sync
        return factory.buildUrl(SyncSection.REGISTRATIONS, eventCode, action)
    }

    override fun writeMethod(): String {
        // Both registering and cancelling use PUT; only the URL action differs.
        return HttpApi.RequestMethod.PUT.name
    }

    companion object {
        private val TAG = "ProxyRegistrationApi"

        /**
         * These values are compared case-sensitively with response.data.status.
         */
        private val WAITLISTED_STATUS = "Waitlisted"
        private val REGISTERED_STATUS = "Registered"
        private val CANCELLED_STATUS = "Cancelled"
    }
}
