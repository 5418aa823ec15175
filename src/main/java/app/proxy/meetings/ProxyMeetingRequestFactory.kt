/*
 * Supplies the data service with the meetings sync request, plus a ProxyMeetingParser and an
 * OBJECT response type for its reply. getRequest builds a fresh ProxyConfig and
 * ProxyRequestFactory on each call and creates the SyncSection.MEETINGS request. It then attaches
 * the session's external user id and token as sso_id and sso_token.
 */
package app.proxy.meetings

import app.settings.proxy.ProxyConfig
import com.pritelor.proxy.data.ProxyRequestFactory
import com.pritelor.proxy.data.SyncSection
import com.selbero.azimov.contract.JsonItemParser
import com.selbero.azimov.contract.ServiceProvider
import com.selbero.azimov.services.DataService
import com.selbero.azimov.services.ServiceRequest
import com.selbero.azimov.services.SyncSession

/**
 * A service provider that creates the meetings request for the proxy server and its parser
 */
open class ProxyMeetingRequestFactory: ServiceProvider {
    override fun getParser(): JsonItemParser = ProxyMeetingParser()
    override fun getType(): DataService.ResponseType = DataService.ResponseType.OBJECT
    override fun getRequest(): ServiceRequest {

        val config = ProxyConfig()
        val factory = ProxyRequestFactory(config)
        var params:HashMap<String, Any> = HashMap()

        // These values come from SyncSession on every call, through open properties a subclass can
        // override.
        params["sso_id"] = externalUserId
        params["sso_token"] = externalToken

        var request = factory.createRequest(SyncSection.MEETINGS).also { request ->
            request.prepare()
            request.withValues(params)
        }
        return request
    }

    open val externalUserId: String
        get() = SyncSession.getExternalUserId()

    open val externalToken: String
        get() = SyncSession.getExternalToken()
}
