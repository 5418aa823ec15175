/*
 * Backend contract that sends a contact-me request and emits its outcome as an Observable.
 */
package app.contactme.service

import app.contactme.ContactMeResult
import io.reactivex.Observable

interface ContactMeService {
    fun contactMe(objId: String, subtype: String?, contactMeReason: String?, eventCode: String,
                  ssoId: String, ssoToken: String): Observable<ContactMeResult>

}
