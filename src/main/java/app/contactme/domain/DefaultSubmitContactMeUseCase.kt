/*
 * Validates a contact-me request and forwards it to the service on the IO scheduler, turning any
 * service error into an unsuccessful result.
 */
package app.contactme.domain

import app.contactme.ContactMeResult
import app.contactme.service.ContactMeService
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

open class DefaultSubmitContactMeUseCase(private val service: ContactMeService) : SubmitContactMeUseCase {

    override fun submitContactMeRequest(objId: String, subtype: String?, contactMeReason: String?, eventCode: String,
                           ssoId: String, ssoToken: String): Observable<ContactMeResult> {
        // Only objId and eventCode are checked; a value like "  " counts as blank.
        return if (!objId.isBlank() && !eventCode.isBlank()) {
            service.contactMe(objId, subtype, contactMeReason, eventCode, ssoId, ssoToken)
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn(SubmitErrorMapper)
        } else {
            // Raised outside onErrorReturn, so it reaches subscribers as an error rather than as
            // success = false.
            Observable.error(Exception("Object ID or event code is not provided."))
        }
    }
}
