/*
 * Registration action type whose name is read from a private mutable field.
 */
package registration.action

import app.actions.api.ActionType

object RegistrationIdentifierSource: ActionType {

    private var identifier = "registration"

    override val name: String
        get() = identifier
}
