/*
 * Implements the proxy attendee login on top of an external-auth base class. onLogin checks
 * connectivity and validates the entered credentials, then shows a loading dialog and calls
 * loginWithExternalAuth. doLoginWithExternalAuth runs authService.login on the coroutine scope,
 * turns handled failures into an empty failed response, and reports the result on the main
 * dispatcher. A successful interactive login saves the credentials in secure preferences, and
 * autoLogin replays them, erasing them when a replay fails. Each launched login job is kept in
 * loginJobs so that logout can cancel it.
 */
package app.proxy.auth

import android.content.Context
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.pritelor.proxy.data.MissingClusterGroupException
import com.pritelor.proxy.data.ProxyHttpErrorException
import com.google.android.material.textfield.TextInputLayout
import com.selbero.azimov.Controller
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.panel.DialogController
import com.selbero.azimov.services.AttendeeApiWithExternalAuth
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.util.NetUtils
import app.config.SsoPrefixProvider
import app.proxy.ProxyHelper
import app.proxy.ProxyHttpMessageHandler
import app.proxy.R
import core.encryption.SecurePreferenceFactory
import core.product.AppInfoProvider
import core.model.BindManager
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Represents the attendee login api for proxies.
 */
open class ProxyAttendeeApi(
  val authService: AuthService = ProxyAuthService(),
  val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob()),
  val proxyHelper: ProxyHelper = ProxyHelper(),
  val proxyHttpMessageHandler: ProxyHttpMessageHandler = ProxyHttpMessageHandler()
): AttendeeApiWithExternalAuth() {

  /**
   * Resolved once at construction through BindManager; it supplies the pid that selects the secure
   * preference store.
   */
  val appInfo = BindManager.getInstance().get(AppInfoProvider::class.java).getAppInfo()

  /**
   * The store is keyed by the app's pid, falling back to the R.string.pid resource when getPid
   * returns null.
   */
  val securePrefs = BindManager.getInstance().get(SecurePreferenceFactory::class.java).getPreference(
    appInfo.getPid() ?: Controller.getContext().getString(R.string.pid)
  )

  /**
   * Held weakly so the login callback does not keep the dialog alive; it stays empty until onLogin
   * shows one.
   */
  private var progressDialog = WeakReference<DialogFragment>(null)

  /**
   * Keeps track of login jobs
   */
  private val loginJobs = ArrayList<Job>()

  /**
   * Returns an empty string instead of null when the provider has no prefix.
   */
  override fun getSsoPrefix(): String {
    return SsoPrefixProvider.getSsoPrefix() ?: ""
  }

  /**
   * Each recorded job is cancelled, so a login still waiting in authService.login ends without
   * reaching the listener.
   */
  override fun logout() {
    super.logout()

    loginJobs.forEach { job ->
      job.cancel(CancellationException("Logout was called."))
    }

  }

  override fun doLoginWithExternalAuth(
    context: Context,
    username: String,
    password: String,
    onFinishListener: AttendeeApiWithExternalAuth.OnLoginWithExternalAuthFinishListener
  ) {
    // By default this runs on Dispatchers.Default under a SupervisorJob, so a failing login does
    // not cancel its sibling jobs.
    val loginJob = coroutineScope.launch {
      val loginResult = try {
        authService.login(username, password)
      } catch (e: MissingClusterGroupException) {
        // A missing cluster group triggers the proxy alert before the failure is reported.
        proxyHelper.sendAlert()
        AuthService.LoginResponse(false, "", "")
      } catch (e: ProxyHttpErrorException) {
        // The HTTP error is shown with its status, message, url and method, and the login still
        // reports failure.
        proxyHttpMessageHandler.showError(
          e.statusCode,
          e.errorMessage,
          e.url,
          e.method
        )
        AuthService.LoginResponse(false, "", "")
      } catch (e: CancellationException) {
        // Rethrown so that a cancellation from logout stops the coroutine instead of being caught
        // by the generic Exception branch as a failed login.
        throw e
      } catch (e: Exception) {
        AuthService.LoginResponse(false, "", "")
      }

      // This is a child of the login job, so cancelling that job also cancels the pending listener
      // call.
      launch(Dispatchers.Main) {
        onFinishListener.onLoginFinished(
          loginResult.success,
          loginResult.userId,
          loginResult.userToken
        )
      }
    }

    // Recorded so that logout can cancel it.
    loginJobs.add(loginJob)
  }

  override fun onLogin(
    activity: FragmentActivity,
    attendeeAuthView: View,
    tilUsername: TextInputLayout,
    tilPassword: TextInputLayout,
    onFinishListener: OnFinishListener
  ) {

    //Check our connectivity
    if (!NetUtils.isOnline()) {
      // Offline, the method returns without showing the dialog or calling onFinishListener.
      return
    }

    //Grab the credentials
    val username = getUsername(attendeeAuthView, tilUsername.editText)
    val password = getPassword(tilPassword.editText)

    //Validate credentials
    if (validateCredentials(attendeeAuthView, tilUsername, tilPassword, username, password)) {

      // 0 selects the spinner style
      val dialog = DialogController.getLoadingDialog(
        activity.getString(R.string.loading),
        0
      )

      // Shown before the login starts so that the callback can find and handle it through
      // progressDialog.
      dialog.show(activity.supportFragmentManager, null)

      progressDialog = WeakReference(dialog)

      //Try to log in
      loginWithExternalAuth(activity, username, password, OnFinishListener { result ->
        if (result == true) {
          // Credentials are stored only after a true result, which gives autoLogin something to
          // replay.
          securePrefs.putString(
            "external_username",
            username
          )

          securePrefs.putString(
            "external_password",
            password
          )
        }

        // Dialog handling is posted to the UI thread; it is skipped when the dialog has been
        // collected or the activity is finishing.
        AdvertisingUtils.runOnUiThread(Runnable {
          val progressDialog = progressDialog.get()
          if(progressDialog != null && progressDialog.z0() && !activity.isFinishing) {
            progressDialog.i1()
          }
        })

        // Called outside the posted runnable, so it may run before the dialog is handled.
        onFinishListener.onFinish(result)
      })
    }
  }

  override fun autoLogin(
    listener: OnFinishListener?,
    triggerListenerAtAutoLoginFailure: Boolean
  ): Boolean {

    // Missing entries default to an empty string, which the check below treats the same as null.
    val username = securePrefs.getString("external_username", "")
    val password = securePrefs.getString("external_password", "")

    // For example, a stored username with no stored password takes the else branch and returns
    // false without a login attempt.
    return if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
      //Attempt autologin
      loginWithExternalAuth(
        Controller.getContext(),
        username,
        password,
        OnFinishListener { result ->
          if (result == false) {
            // A false replay clears both credentials, so later calls return false until an
            // interactive login succeeds; a null result keeps them.
            securePrefs.remove("external_username")
            securePrefs.remove("external_password")
          }

          listener?.onFinish(result)
        }
      )

      // True only means an attempt was started; the outcome arrives later through the listener.
      true
    } else {
      // Callers choose whether the no-credentials case is also reported through the listener.
      if (triggerListenerAtAutoLoginFailure) {
        listener?.onFinish(false)
      }

      false
    }
  }

}
