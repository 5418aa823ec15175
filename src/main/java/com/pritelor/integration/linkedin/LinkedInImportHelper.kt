package com.pritelor.integration.linkedin

import android.app.Activity
import androidx.fragment.app.DialogFragment
import com.pritelor.integration.linkedin.auth.LinkedInAuthenticationRequest
import com.pritelor.integration.linkedin.auth.LoginResult
import com.pritelor.integration.linkedin.domain.ImportPhotoUseCase
import com.pritelor.integration.linkedin.domain.ImportProfileUseCase
import com.squareup.otto.Subscribe
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.otto.DialogPostWrapper
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.util.message.Snackbars
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * Helper class for import
 */
open class LinkedInImportHelper(private val component: LinkedInComponent,
                                private val importPhotoUseCase: ImportPhotoUseCase = component.importPhotoUseCase(),
                                private val importProfileUseCase: ImportProfileUseCase = component.importProfileUseCase(),
                                private val loginManager: LoginManager = component.loginManager()) {

    protected val disposables = CompositeDisposable()
    protected var lastLoadingDialog = WeakReference<DialogFragment>(null)

    init {
        // Registration is posted to the UI thread, so bus events sent before that post runs are
        // not received.
        AdvertisingUtils.runOnUiThread { EventBus.getInstance().register(this) }
    }

    /**
     * Logout
     */
    open fun logout() {
        // This also runs when the attendee logs out, through onAttendeeLogout.
        disposables.clear()
        loginManager.logout()
        lastLoadingDialog.clear()
    }

    /**
     * Store last dialog
     */
    @Subscribe
    fun onAttachDialog(wrapper: DialogPostWrapper) {
        // Held weakly so the dialog is not kept alive. Only the most recent dialog is kept.
        this.lastLoadingDialog = WeakReference(wrapper.fragment)
    }

    /**
     * On attendee logout
     */
    @Subscribe
    fun onAttendeeLogout(logout: AttendeeApi.OnAttendeeLogout) {
        logout()
    }

    /**
     * Import the Photo
     *
     * @param attendeeApi         the attendee api
     * @param activity            the activity
     * @param onFinishListener    the listener once complete
     */
    open fun importPhoto(attendeeApi: AttendeeApi, activity: Activity, onFinishListener: OnFinishListener) {
        // Work subscribes on the IO scheduler with no observeOn, so updateAttendee and the
        // listener are called off the main thread.
        checkLogin(activity, onFinishListener) { _, finishListener ->
            disposables.add(importPhotoUseCase.execute()
                .subscribeOn(Schedulers.io())
                .subscribe({ updates -> attendeeApi.updateAttendee(updates, null, finishListener) },
                    { finishListener.onFinish(false) }))
        }
        // Runs as soon as checkLogin returns, without waiting for login or import to finish.
        AdvertisingUtils.runOnUiThread { lastLoadingDialog.get()?.dismissAllowingStateLoss() }
    }

    /**
     * Import the profile
     *
     * @param attendeeApi         the attendee api
     * @param activity            the activity
     * @param onFinishListener    the listener on finish
     */
    open fun importProfile(attendeeApi: AttendeeApi, activity: Activity, onFinishListener: OnFinishListener) {
        checkLogin(activity, onFinishListener) { callingActivity, finishListener ->
            val nestedCallback = attendeeApi.createImportCallback(callingActivity, finishListener)
            disposables.add(importProfileUseCase.execute()
                .subscribeOn(Schedulers.io())
                .subscribe({ profileObject -> nestedCallback.onSuccess(profileObject) }, {
                    // The error detail is dropped and the callback gets null.
                    nestedCallback.onError(null)
                }))
        }
        AdvertisingUtils.runOnUiThread { lastLoadingDialog.get()?.dismissAllowingStateLoss() }
    }

    /**
     * Check that the user is logged in on the network - it not it will be headed for the login flow,
     * otherwise we'll continue with the flow and action the process with the action listener
     *
     * @param activity            the activity
     * @param onFinishListener    the listener on finishing
     * @param block               the action to perform on the activity
     */
    @Suppress("SameParameterValue")
    protected fun checkLogin(activity: Activity, onFinishListener: OnFinishListener, block: (Activity, OnFinishListener)  -> Unit) {
        // When already logged in, the block runs at once on the caller's thread.
        if (loginManager.isLoggedIn()) {
            block.invoke(activity, onFinishListener)
        } else {
            // Held weakly so the pending login does not keep the activity alive. If the activity
            // is gone on success, the listener gets false.
            val weakReference = WeakReference(activity)
            LinkedInAuthenticationRequest(component).authenticate(activity) {
                // Cancellation reports null, unlike Retry and Error, which report false.
                when (it) {
                    is LoginResult.Cancelled -> onFinishListener.onFinish(null)
                    is LoginResult.Retry -> onFinishListener.onFinish(false)
                    is LoginResult.Error -> {
                        // A null or blank message shows no snackbar, but the listener still gets
                        // false.
                        if (it.message?.isNotBlank() == true) {
                            Snackbars.appDefault().setText(it.message).show()
                        }
                        onFinishListener.onFinish(false)
                    }
                    is LoginResult.Success -> {
                        // call import again, user is now logged in
                        weakReference.get()?.let { a ->
                            block.invoke(a, onFinishListener)
                        } ?: onFinishListener.onFinish(false)
                    }
                }
            }
        }
    }

    companion object
}
