/*
 * Fetches meetings from the proxy API and turns them into the library's Meeting model. It reads
 * the config, returns an empty list when the provider is not authenticated, and calls getMeetings
 * with the config's version, event code, SSO id and token. It throws on a failed response or a
 * missing data field, and maps each meeting through the transformer. The dependencies are
 * protected constructor parameters with defaults.
 */
package com.pritelor.proxy.meeting

import com.pritelor.library.feature.meetings.api.Meeting
import com.pritelor.library.feature.meetings.api.MeetingsSource
import app.settings.proxy.ProxyConfig
import com.pritelor.proxy.retrofit.ProxyApiServiceProvider

open class ProxyMeetingService(
    protected val proxyConfig: ProxyConfig = ProxyConfig(),
    protected val transformer: ProxyMeetingTransformer = ProxyMeetingTransformer(proxyConfig),
    protected val proxyServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider()
) : MeetingsSource {

    override suspend fun fetchMeetings(): List<Meeting> {
        val rc = proxyServiceProvider.getConfigInfo()
        // An unauthenticated state gives an empty list rather than an error, so callers see the
        // same result as having no meetings.
        if (!proxyServiceProvider.isAuthenticated()) return emptyList()
        val meetingsServiceResponse = proxyServiceProvider.createService()
            .getMeetings(rc.version, rc.eventCode, rc.ssoId, rc.ssoToken)
        if (!meetingsServiceResponse.isSuccessful) {
            // On failure, the body is tried first and then the error parser. If both give null,
            // the message reads "null: null".
            val response = meetingsServiceResponse.body() ?: proxyServiceProvider.errorResponseParser
                .parseMeetingsErrorResponse(meetingsServiceResponse)
            throw Exception("Meetings request failed: ${response?.errorCode}: ${response?.msg}")
        }
        val body = meetingsServiceResponse.body()
        if (body?.data == null) throw Exception("No data in registration response body")
        // mapNotNull drops meetings that the transformer returns null for. For example, three
        // meetings with one rejected return two.
        return body.data.meetings.mapNotNull { meeting: ProxyMeetingResponse.Data.Meeting ->
            transformer.transformMeeting(meeting)
        }
    }
}
