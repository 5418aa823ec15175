/*
 * Logs a warning with the listener's tag when the update stream fails, which ends that
 * subscription.
 */
package app.registration.push

import android.util.Log

internal object RegistrationUpdateErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Log.w(
            RegistrationPushTagListener.TAG,
            "Failed to get registration updates: ${throwable.message}"
        )
    }
}
