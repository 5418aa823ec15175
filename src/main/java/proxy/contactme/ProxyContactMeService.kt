/*
 * Sends a contact-me request for an object through the proxy API and reports the outcome as an
 * RxJava Observable. The request body is built eagerly when the method is called. The network call
 * is made inside a coroutine on the service's own scope, which the constructor defaults to the
 * Default dispatcher with a SupervisorJob. The Observable emits a single ContactMeResult and
 * completes, or ends with the thrown error.
 */
package proxy.contactme

import app.contactme.ContactMeResult
import app.contactme.service.ContactMeService
import com.pritelor.proxy.contactme.data.ContactMeInterestData
import com.pritelor.proxy.contactme.data.ProxyContactMeData
import com.pritelor.proxy.contactme.data.ProxySubmitContactMeRequest
import com.pritelor.proxy.retrofit.ProxyApiServiceProvider
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class ProxyContactMeService(
    private val apiServiceProvider:  ProxyApiServiceProvider = ProxyApiServiceProvider(),
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
) : ContactMeService {
    override fun contactMe(
        objId: String,
        subtype: String?,
        contactMeReason: String?,
        eventCode: String,
        ssoId: String,
        ssoToken: String
    ): Observable<ContactMeResult> {
        // A null subtype is sent as an empty string, while a null reason is passed through as it
        // is.
        val submitContactMeRequest = ProxySubmitContactMeRequest(
            ssoId,
            ssoToken,
            ProxyContactMeData(
                objId,
                subtype ?: "",
                ContactMeInterestData(contactMeReason)
            )
        )

        // The create block runs once per subscription, so each subscriber launches its own
        // request. All subscribers share the one prebuilt request body.
        return Observable.create { e ->
            coroutineScope.launch {
              try { supervisorScope {
                val task = async { apiServiceProvider.createService()
                        .submitContactMe(submitContactMeRequest, eventCode) }

                val resp = task.await()

                // The result is true only when the response's contactMeStatus equals "Success"
                // exactly. A missing body or data yields false rather than an error.
                e.onNext(
                    ContactMeResult(resp.body()?.data?.contactMeStatus == "Success")
                )
                e.onComplete()
              } } catch (t: Throwable) {
                // A failed call (an error status, no connection) ends the stream with its error; the
                // supervisor scope keeps the failed request from failing the launch as well.
                e.tryOnError(t)
              }
            }
        }
    }
}
