/*
 * Renders the registration states that the action framework hands over. canRender accepts Success,
 * Conflicted and Error, and render dispatches on the state to a success snackbar, a conflict
 * dialog or error handling. Each handler ends by passing a model to the callback. Authentication
 * errors are delegated to the injected loginTakeOver. Where a snackbar is shown, the callback
 * waits 1500 ms on a main-thread scope so the message stays visible.
 */
package app.registration.action

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.actions.api.ActionTakeOverRender as ActionTakeOver
import app.registration.action.model.RegistrationActionModel
import app.registration.messages.RegistrationSemantics
import com.pritelor.registration.api.AuthenticationRegistrationException
import com.pritelor.registration.api.ConflictRegistrationException
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.message.MessageBuilder
import com.selbero.azimov.util.message.Snackbars
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import registration.action.RegistrationActionState

open class RegistrationActionTakeOverRender(
    protected val loginTakeOver: Function3<Activity, RegistrationActionModel, (RegistrationActionModel) -> Unit, Unit>,
    private val registrationSemantics: RegistrationSemantics,
) : ActionTakeOver<RegistrationActionModel> {

    /**
     * SupervisorJob keeps one failing delayed callback from cancelling the others sharing this
     * scope, and Dispatchers.Main runs the callbacks on the UI thread.
     */
    private val mainCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Only these three states are taken over. Render's when relies on this: its other branch
     * does nothing.
     */
    override fun canRender(action: RegistrationActionModel): Boolean {
        return action.state is RegistrationActionState.Success ||
            action.state is RegistrationActionState.Conflicted ||
            action.state is RegistrationActionState.Error
    }

    override fun render(
        activity: Activity,
        action: RegistrationActionModel,
        callback: (RegistrationActionModel) -> Unit,
    ) {
        // Runs the interface's default render before the state-specific handling.
        super.render(activity, action, callback)
        when (val state = action.state) {
            is RegistrationActionState.Success -> {
                showSuccessAlert(action, state, callback)
            }

            is RegistrationActionState.Conflicted -> {
                showConflictResolutionAlert(activity, action, state, callback)
            }

            is RegistrationActionState.Error -> {
                showError(activity, action, state, callback)
            }
            else -> {}
        }
    }

    protected open fun showSuccessAlert(
        action: RegistrationActionModel,
        state: RegistrationActionState.Success,
        callback: (RegistrationActionModel) -> Unit,
    ) {
        val message = state.message
        // A null or empty message skips both the snackbar and the delay, and the callback runs
        // immediately.
        if (!message.isNullOrEmpty()) {
            Snackbars.appDefault().setText(message).setDurationLevel(MessageBuilder.Duration.SHORT).show()
            // Give the message time to be seen before handing the action back
            mainCoroutineScope.launch {
                delay(1500)
                callback(action)
            }
        } else {
            callback(action)
        }
    }

    protected open fun showConflictResolutionAlert(
        activity: Activity,
        action: RegistrationActionModel,
        state: RegistrationActionState.Conflicted,
        callback: (RegistrationActionModel) -> Unit,
    ) {
        // Set once a button was pressed, so dismissing the dialog does not report a second result
        var handled = false
        // The dialog has three exits. Resolve sends ResolveConflict with the conflicting
        // registrations. Cancel sends an Error. A dismissal without any button press sends the
        // same Error through the dismiss listener.
        AlertDialog.Builder(activity).setTitle(registrationSemantics.conflictTitle())
            .setMessage(registrationSemantics.conflictMessage())
            .setPositiveButton(registrationSemantics.resolveButton()) { _, _ ->
                handled = true
                callback(
                    action.copy(
                        state = RegistrationActionState.ResolveConflict(state.conflictingRegistrations),
                    ),
                )
            }.setNegativeButton(registrationSemantics.cancelButton()) { _, _ ->
                handled = true
                // The bare Throwable has a null message, so if this Error is rendered again,
                // showError takes its last branch, shows no snackbar and calls back immediately.
                callback(
                    action.copy(
                        state = RegistrationActionState.Error(Throwable()),
                    ),
                )
            }.setOnDismissListener {
                if (!handled) {
                    callback(action.copy(state = RegistrationActionState.Error(Throwable())))
                }
            }.create().show()
    }

    protected open fun showError(
        activity: Activity,
        action: RegistrationActionModel,
        state: RegistrationActionState.Error,
        callback: (RegistrationActionModel) -> Unit,
    ) {
        val exception = state.reason
        if (exception is AuthenticationRegistrationException) {
            // Here the login handler owns the callback and reports the result itself once login
            // finishes.
            loginTakeOver.invoke(activity, action, callback)
        } else if (exception is ConflictRegistrationException) {
            // The dialog is not awaited: the callback fires while it is still on screen, and OK
            // only closes it.
            AlertDialog.Builder(activity).setTitle(registrationSemantics.errorTitle())
                .setMessage(exception.message).setPositiveButton(registrationSemantics.okButton(), null)
                .create().show()
            callback(action)
        } else {
            // The reason may itself be null. For example, Error(Throwable()) yields a null message
            // and an immediate callback.
            val message = exception?.message
            if (!message.isNullOrEmpty()) {
                Snackbars.appDefault().setText(message).setDurationLevel(MessageBuilder.Duration.SHORT).show()
                mainCoroutineScope.launch {
                    delay(1500)
                    callback(action)
                }
            } else {
                callback(action)
            }
        }
        // Logged for every Error, including the authentication case, after its branch has started.
        // The log shows "Unknown" when the reason or its message is null.
        Logger.e("RegTakeOverRender", "Exception during registration: ${exception?.message ?: "Unknown"}")
    }

    companion object
}
