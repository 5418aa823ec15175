/*
 * Maps any throwable to an unsuccessful result, discarding the error itself.
 */
package app.contactme.domain

import app.contactme.ContactMeResult
import io.reactivex.functions.Function

object SubmitErrorMapper : Function<Throwable, ContactMeResult> {

    override fun apply(it: Throwable) = ContactMeResult(success = false)
}
