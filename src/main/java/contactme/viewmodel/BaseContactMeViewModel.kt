/*
 * Binds the MVI view model base to this feature's intent, state and partial-state types.
 */
package contactme.viewmodel

import contactme.state.ContactMeState
import contactme.state.PartialContactMeState
import contactme.view.intent.ContactMeIntent
import com.pritelor.mvi.model.MviViewModel

abstract class BaseContactMeViewModel : MviViewModel<ContactMeIntent, ContactMeState, PartialContactMeState>() {
}
