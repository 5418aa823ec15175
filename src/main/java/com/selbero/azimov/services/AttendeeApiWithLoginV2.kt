/*
 * Adds interactive login to the username/password attendee API. A UI sign-in posts a login dialog,
 * and a credential sign-in wraps the inherited attemptLogin in an Observable. The dialog path
 * stores the caller's listener in the shared onFinishListener field, which the credential callback
 * and userCancelled later notify. Every Activity-based overload falls through to the dialog path.
 */
package com.selbero.azimov.services

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.pritelor.auth.authentication.Authenticator
import app.auth.view.LoginDialogFragment
import com.selbero.azimov.Controller
import com.selbero.azimov.contract.BooleanCallback as OnFinishListener
import com.selbero.azimov.util.AdvertisingUtils
import io.reactivex.Completable
import io.reactivex.Observable

open class AttendeeApiWithLoginV2 : AttendeeApiWithUsernamePassword(), Authenticator {

    override fun authenticate(
        activity: FragmentActivity?,
        onFinishListener: OnFinishListener?
    ) {
        val fragmentManager = activity?.supportFragmentManager
        // If a fragment tagged login is already showing, this returns before the listener is
        // replaced, so a repeat request neither opens a second dialog nor takes over the first
        // caller's listener.
        if (fragmentManager != null && fragmentManager.findFragmentByTag("login") != null) {
            return
        }

        this.onFinishListener = onFinishListener

        // With a null activity, the listener is still stored, but the posted task shows nothing.
        AdvertisingUtils.runOnUiThread(ShowLoginDialogTask(activity))

    }

    override fun authenticate(
        username: String,
        password: String
    ): Observable<Boolean> {
        // Each subscription starts a new login attempt. Only a true result emits true, a null or
        // false result emits false, and then the stream completes.
        return Observable.create { emitter ->
            attemptLogin(
                Controller.getInstance(),
                username,
                password,
                object : OnFinishListener {
                    override fun onResult(result: Boolean?) {
                        emitter.onNext(result == true)
                        emitter.onComplete()
                        // The stored dialog listener also gets the raw result, including null.
                        onFinishListener?.onResult(result)
                    }
                }
            )
        }
    }

    /** Signs the attendee in through the source; here the app's own sign-in, whatever the source. */
    open fun authenticate(activity: Activity, source: ConnectionType, onFinishListener: OnFinishListener) {
        authenticate(activity as? FragmentActivity, onFinishListener)
    }

    /** Signs the attendee in through the source, or the app's own sign-in when it has none. */
    open fun authenticateOrDefault(activity: Activity, source: ConnectionType?, onFinishListener: OnFinishListener) {
        authenticate(activity as? FragmentActivity, onFinishListener)
    }

    /** Signs the attendee in with LinkedIn; without a LinkedIn provider, the app's own sign-in. */
    open fun authenticateLinkedIn(activity: Activity, onFinishListener: OnFinishListener) {
        authenticate(activity as? FragmentActivity, onFinishListener)
    }

    override fun userCancelled(): Completable {
        // Cancellation reaches the stored listener as a null result.
        onFinishListener?.onResult(null)
        return Completable.complete()
    }

    private class ShowLoginDialogTask(
        private val activity: FragmentActivity?
    ) : Runnable {
        override fun run() {
            // Showing a dialog after the activity has saved its state throws, so the task skips
            // that case.
            if (activity != null && !activity.supportFragmentManager.isStateSaved) {
                LoginDialogFragment().show(activity.supportFragmentManager, "login")
            }
        }
    }

}
