/*
 * Routes profile and photo imports whose source prints as "linkedin" through the LinkedIn
 * component's login handler, looked up for this product on each call, and sends every other source
 * to the inherited proxy attendee code. There are two sign-in paths. The activity path stores the
 * listener and shows a login dialog on the UI thread. The username/password path wraps the
 * inherited external-auth login in an Observable and also reports to that stored listener. A
 * cancellation reports to it too, so authenticate(activity, ...) must run first for either outcome
 * to reach a caller.
 */
package com.adobe.adobesummit

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.pritelor.auth.authentication.Authenticator
import app.auth.view.LoginDialogFragment
import com.pritelor.core.extensions.getAppComponent2
import core.product.Product
import com.pritelor.integration.linkedin.LinkedInComponent
import app.proxy.auth.ProxyAttendeeApi
import com.selbero.azimov.Controller
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.services.SocialNetwork
import com.selbero.azimov.util.AdvertisingUtils
import io.reactivex.Completable
import io.reactivex.Observable

class SummitProxyAttendeeApi(private val product: Product) : ProxyAttendeeApi(), Authenticator {

    /**
     * Always starts the LinkedIn login flow; importProfileFromSocialNetwork delegates here for the
     * "linkedin" source.
     */
    protected override fun importProfile(activity: Activity, onFinishListener: OnFinishListener) {
        getAppComponent2(product, LinkedInComponent::class).loginHandler.loginWithLinkedIn(
            this,
            activity,
            onFinishListener
        )
    }

    override fun importPhoto(activity: Activity, source: SocialNetwork, onFinishListener: OnFinishListener) {
        // Matches on the string form, so only a source whose toString() is exactly "linkedin" uses
        // the handler's profile import; any other source goes to super.
        when (source.toString()) {
            "linkedin" -> getAppComponent2(product, LinkedInComponent::class).loginHandler.importProfileWithLinkedIn(
                this,
                activity,
                onFinishListener
            )
            else -> super.importPhoto(activity, source, onFinishListener)
        }
    }

    override fun importProfileFromSocialNetwork(
        activity: Activity,
        source: SocialNetwork?,
        onFinishListener: OnFinishListener
    ) {
        // Kotlin's toString() on a null source gives "null", so a null source falls to super.
        when (source.toString()) {
            "linkedin" -> importProfile(activity, onFinishListener)
            else -> super.importProfileFromSocialNetwork(activity, source, onFinishListener)
        }
    }

    override fun authenticate(activity: FragmentActivity, onFinishListener: OnFinishListener?) {
        // Stored before the dialog so a later credential login or userCancelled() reports to it;
        // each call replaces the previous listener.
        this.onFinishListener = onFinishListener
        AdvertisingUtils.runOnUiThread(AuthenticateRunnable(activity))
    }

    override fun authenticate(username: String, password: String): Observable<Boolean> {
        // Cold source: each subscription runs its own login, emits one value and completes.
        return Observable.create { emitter ->
            doLoginWithExternalAuth(Controller.getAppContext(), username, password,
                object : OnFinishListener {
                    override fun onResult(success: Boolean?) {
                        // A null or false result emits false, while the stored listener still
                        // receives the raw value, null included.
                        emitter.onNext(success == true)
                        emitter.onComplete()
                        onFinishListener?.onResult(success)
                    }
                }
            )
        }
    }

    override fun userCancelled(): Completable {
        // Null tells the listener there was no success or failure; the Completable finishes at
        // once.
        onFinishListener?.onResult(null)
        return Completable.complete()
    }

    private class AuthenticateRunnable internal constructor(private val activity: FragmentActivity) : Runnable {

        override fun run() {
            LoginDialogFragment().show(activity.supportFragmentManager, "login")
        }
    }
}
