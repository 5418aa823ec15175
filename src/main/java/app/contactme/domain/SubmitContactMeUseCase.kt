/*
 * Contract for submitting a contact-me request and observing its result; subtype and reason may be
 * null.
 */
package app.contactme.domain

import app.contactme.ContactMeResult
import io.reactivex.Observable

interface SubmitContactMeUseCase {
    fun submitContactMeRequest(objId: String, subtype: String?, contactMeReason: String?, eventCode: String,
                  ssoId: String, ssoToken: String): Observable<ContactMeResult>
}
