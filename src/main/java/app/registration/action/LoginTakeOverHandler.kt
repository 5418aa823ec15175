/*
 * Handles a registration error caused by an authentication failure by running the app login flow
 * and then handing a model back through the callback. It acts only when the state is an Error
 * whose reason is an AuthenticationRegistrationException and the activity is a FragmentActivity.
 * If login succeeds and the exception carries a registration, a fresh model in Toggle state is
 * returned. Every other path returns the incoming model unchanged.
 */
package app.registration.action

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.registration.action.model.RegistrationActionModel
import com.pritelor.registration.api.AuthenticationRegistrationException
import com.selbero.azimov.services.AppSettings
import registration.action.RegistrationActionState

class LoginTakeOverHandler : Function3<Activity, RegistrationActionModel, (RegistrationActionModel) -> Unit, Unit> {

    override fun invoke(
        activity: Activity,
        actionModel: RegistrationActionModel,
        callback: (RegistrationActionModel) -> Unit,
    ) {
        val error = actionModel.state as? RegistrationActionState.Error
        val exception = error?.reason
        val authError: AuthenticationRegistrationException? = exception as? AuthenticationRegistrationException
        val fragmentActivity = activity as? FragmentActivity
        // Both casts must succeed. An Error with another exception type, a non-Error state, or a
        // plain Activity falls through to the else branch and gets the original model back at
        // once.
        if (fragmentActivity != null && authError != null) {
            AppSettings.getInstance().login(
                fragmentActivity,
                object : AppSettings.LoginCallback {
                    override fun onLoginSuccess(skipped: Boolean) {
                        // The registration comes from the exception, not from the model, so a
                        // successful login with no attached registration cannot retry and reports
                        // the unchanged model.
                        val registration = authError.registration
                        if (registration != null) {
                            callback(
                                RegistrationActionModel(registration, RegistrationActionState.Toggle),
                            )
                        } else {
                            callback(actionModel)
                        }
                    }

                    // Cancelling login leaves the model in its Error state, so the caller sees the
                    // same failure again.
                    override fun onLoginCancel() {
                        callback(actionModel)
                    }

                    override fun onLoginError() {
                        callback(actionModel)
                    }
                },
            )
        } else {
            callback(actionModel)
        }
    }
}
