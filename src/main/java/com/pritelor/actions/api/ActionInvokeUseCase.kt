package com.pritelor.actions.api

import app.actions.api.ActionModel
import app.actions.api.ActionProcessor
import io.reactivex.Observable

/**
 * A feature's use case that advances its action one step when it is pressed, reporting each state
 * it passes through; it serves as the action provider's processor.
 */
interface ActionInvokeUseCase<T : ActionModel> : ActionProcessor<T> {

    operator fun invoke(action: T): Observable<T>

    override fun process(action: T): Observable<T> = invoke(action)
}
