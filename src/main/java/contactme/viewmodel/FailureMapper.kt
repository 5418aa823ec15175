/*
 * Turns any error from a contact request stream into an unsuccessful RequestComplete with status
 * "failed".
 */
package contactme.viewmodel

import contactme.state.PartialContactMeState
import io.reactivex.functions.Function

object FailureMapper : Function<Throwable, PartialContactMeState> {
    override fun apply(throwable: Throwable): PartialContactMeState.RequestComplete {
        return PartialContactMeState.RequestComplete(false, "failed")
    }
}
