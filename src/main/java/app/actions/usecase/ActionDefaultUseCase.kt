package app.actions.usecase

import app.actions.api.Action
import app.actions.api.ActionProviderRegistry
import app.actions.api.ActionType
import core.model.ObjectIdentifier
import io.reactivex.Single

/**
 * The first actions of an object, shown until the full load arrives: each registered type's
 * loader is asked for its quick (non-blocking) action. Types without a provider or without an
 * action for the object are left out.
 */
open class ActionDefaultUseCase(protected val registry: ActionProviderRegistry) {

    open fun getDefaultActions(actionTypes: Set<ActionType>, id: ObjectIdentifier): Single<List<Action>> =
        Single.fromCallable {
            actionTypes.mapNotNull { type -> registry.findProvider(type)?.loader?.loadAction(id) }
        }
}
