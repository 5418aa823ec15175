package app.actions.api

import core.data.ObjectIdentifier
import i.a.r

/**
 * The single-action loads are nullable, so callers must handle an absent action.
 */
interface ActionLoader<T : ActionModel> {
    
    fun loadAction(identifier: ObjectIdentifier): T?

    @Throws(InterruptedException::class)
    fun loadActionSync(identifier: ObjectIdentifier): T?

    fun loadActions(identifiers: List<ObjectIdentifier>): r<List<T>>

    fun observeActions(): r<T>

}
