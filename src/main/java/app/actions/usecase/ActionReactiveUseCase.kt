package app.actions.usecase

import app.actions.api.Action
import app.actions.api.ActionProviderRegistry
import app.actions.api.ActionType
import io.reactivex.Observable

/**
 * The actions that change while they are shown: the updates observed by the loaders of the given
 * types, merged. Types without a provider are skipped.
 */
open class ActionReactiveUseCase(protected val registry: ActionProviderRegistry) {

    open fun getActionUpdates(actionTypes: Set<ActionType>): Observable<Action> =
        Observable.merge(actionTypes.mapNotNull { type ->
            registry.findProvider(type)?.loader?.observeActions()?.map { it as Action }
        })
}
