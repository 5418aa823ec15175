/*
 * Logs a warning with the listener's tag when loading registrations fails.
 */
package app.registration.push

import android.util.Log

internal object RegistrationsErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Log.w(RegistrationPushTagListener.TAG, "Failed to get registrations: ${throwable.message}")
    }
}
