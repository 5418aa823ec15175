package app.registration.action.model

import app.actions.api.Action
import app.actions.api.ActionType
import com.pritelor.registration.api.Registration
import core.model.ObjectIdentifier
import registration.action.RegistrationActionState
import registration.action.RegistrationIdentifierSource

/**
 * Wraps the registration data, with state info for the rendering the state of the action
 */
data class RegistrationActionModel(val registration: Registration, val state: RegistrationActionState) : Action {

    /**
     * Read once when the model is built. Being outside the constructor, it takes no part in
     * equals, and copy re-reads it from the registration passed.
     */
    private val registrationData = registration.objectIdentifier

    override val payload: ObjectIdentifier
        get() = registrationData

    override val type: ActionType
        get() = RegistrationIdentifierSource
}
