package com.pritelor.proxy.websurvey

import com.pritelor.proxy.retrofit.ProxyApiServiceProvider
import g.c.weltera.model.WebSurvey
import g.c.weltera.model.WelteRaRepository
import io.reactivex.Flowable
import kotlinx.coroutines.rx2.rxSingle

/**
 * The signed-in attendee's web surveys from the proxy server, fetched on each subscription; the
 * stream fails when the attendee has no proxy sign-in or the server refuses the request.
 */
class ProxyWebSurveyRepository(
    private val provider: ProxyApiServiceProvider = ProxyApiServiceProvider()
) : WelteRaRepository {

    override val surveys: Flowable<WebSurvey>
        get() = rxSingle {
            if (!provider.isAuthenticated()) throw IllegalStateException("No proxy sign-in")
            val info = provider.getConfigInfo()
            val response = provider.createService().getWebSurvey(info.eventCode, info.ssoId, info.ssoToken)
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IllegalStateException("Web surveys request failed: ${response.code()}")
            }
            body.data.surveys.map { WebSurvey(it.title ?: "", it.completed, it.url ?: "") }
        }.flattenAsFlowable { it }
}
