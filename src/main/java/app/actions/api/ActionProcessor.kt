package app.actions.api

import i.a.r

/**
 * Typed to T, so each provider's processor handles only its own model.
 */
interface ActionProcessor<T : ActionModel> {

    fun process(action: T): r<T>

}
