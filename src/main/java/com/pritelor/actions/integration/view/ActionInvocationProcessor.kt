package com.pritelor.actions.integration.view

import android.app.Activity
import app.actions.ActionComponent
import app.actions.api.Action
import app.actions.api.ActionProvider
import app.actions.takeOverIfPossible
import com.selbero.azimov.util.Logger
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * What a press on an action button does: the action's provider processes it, each new state goes
 * to [updates] (the actions use case of the screen, which shows it), and the provider's take-over
 * (a dialog, the share chooser...) runs on the activity when it can render that state; what the
 * take-over reports (the choice made in its dialog...) is processed the same way, as the next
 * press. The activity is asked for at each press.
 */
open class ActionInvocationProcessor(
    private val actionComponent: ActionComponent,
    private val updates: Observer<Action>,
    private val activity: () -> Activity?
) {

    private val disposables = CompositeDisposable()

    @Suppress("UNCHECKED_CAST")
    open fun invokeAction(action: Action) {
        val registry = actionComponent.actionRegistry
        val provider = registry.findProvider(action.type) as? ActionProvider<Action> ?: return
        disposables.add(provider.processor.process(action)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ processed ->
                updates.onNext(processed)
                activity()?.let { registry.takeOverIfPossible(it, processed) { result -> invokeAction(result) } }
            }, { Logger.e(TAG, "Action ${action.type.name} failed: $it") }))
    }

    /** Stops the presses still being processed. */
    fun dispose() = disposables.clear()

    companion object {
        private const val TAG = "ActionInvocation"
    }
}
