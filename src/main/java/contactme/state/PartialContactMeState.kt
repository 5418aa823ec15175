/*
 * Partial states that each build a whole new ContactMeState without reading the previous one, so
 * every step fully sets the screen and the outcome.
 */
package contactme.state

import contactme.view.ContactMeScreen
import com.pritelor.mvi.model.MviPartialState

sealed class PartialContactMeState : MviPartialState<ContactMeState>() {

    class DisplayView : PartialContactMeState() {
        override fun reduce(previousState: ContactMeState): ContactMeState {
            return ContactMeState(viewScreen = ContactMeScreen.SendingRequest)
        }
    }

    /**
     * Emitted first while a request runs, and yields the ContactRequest screen.
     */
    class RequestSending : PartialContactMeState() {
        override fun reduce(previousState: ContactMeState): ContactMeState {
            return ContactMeState(viewScreen = ContactMeScreen.ContactRequest)
        }
    }

    /**
     * Only this step sets successful; the other two leave it null.
     */
    data class RequestComplete(val successful: Boolean, val contactMeStatus: String) : PartialContactMeState() {
        override fun reduce(previousState: ContactMeState): ContactMeState {
            return ContactMeState(successful, contactMeStatus, ContactMeScreen.RequestSubmitted)
        }
    }

}
