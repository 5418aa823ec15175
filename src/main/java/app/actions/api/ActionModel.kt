package app.actions.api

import core.data.ObjectIdentifier

/**
 * The type selects this action's provider in the registry.
 */
interface ActionModel {

    val type: ActionType

    val payload: ObjectIdentifier

}
