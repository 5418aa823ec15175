/*
 * Immutable view state holding the request outcome and the ContactMeScreen to show.
 */
package contactme.state

import contactme.view.ContactMeScreen
import com.pritelor.mvi.model.MviViewState

class ContactMeState(
        val successful: Boolean? = null,
        contactMeStatus: String = "",
        val viewScreen: ContactMeScreen
) : MviViewState
