/*
 * An action is a type plus an ObjectIdentifier payload.
 */
package app.actions.api

import core.model.ObjectIdentifier

interface ActionModel {

    val type: ActionType

    val payload: ObjectIdentifier

}
