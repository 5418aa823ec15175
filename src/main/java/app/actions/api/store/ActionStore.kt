/*
 * A Store holding actions keyed by type; withActions returns a store built from the given map.
 */
package app.actions.api.store

import app.actions.api.ActionModel
import app.actions.api.ActionType
import core.data.Store

interface ActionStore : Store {

    fun withActions(actions: Map<ActionType, ActionModel>): ActionStore

    val actions: Map<ActionType, ActionModel>
}
