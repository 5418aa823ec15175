/*
 * Loads actions by identifier, either singly, synchronously (possibly throwing
 * InterruptedException) or as an Observable batch, and exposes a stream of actions.
 */
package app.actions.api

import core.model.ObjectIdentifier
import io.reactivex.Observable

interface ActionLoader<T : ActionModel> {
    
    fun loadAction(identifier: ObjectIdentifier): T?

    @Throws(InterruptedException::class)
    fun loadActionSync(identifier: ObjectIdentifier): T?

    fun loadActions(identifiers: List<ObjectIdentifier>): Observable<List<T>>

    fun observeActions(): Observable<T>

}
