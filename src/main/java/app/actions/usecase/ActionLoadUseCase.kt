package app.actions.usecase

import app.actions.api.Action
import app.actions.api.ActionProviderRegistry
import app.actions.api.ActionType
import core.model.ObjectIdentifier
import io.reactivex.Observable

/**
 * Loads the actions of the given objects: each registered type's loader loads them, and every
 * list it emits is passed on. Types without a provider are skipped.
 */
open class ActionLoadUseCase(protected val registry: ActionProviderRegistry) {

    open fun getActions(actionTypes: Set<ActionType>, ids: List<ObjectIdentifier>): Observable<List<Action>> =
        Observable.fromIterable(actionTypes.mapNotNull { registry.findProvider(it)?.loader })
            .flatMap { loader -> loader.loadActions(ids).map { actions -> actions.map { it as Action } } }
}
