package app.auth.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.pritelor.auth.authentication.Authenticator
import com.selbero.azimov.R
import com.selbero.azimov.services.AppSettings
import com.selbero.azimov.services.AttendeeApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The username and password sign-in dialog: hands the typed credentials to the attendee API's
 * [Authenticator], closes once they are accepted, shows the server's error when they are refused, and tells
 * the authenticator when the user cancels.
 */
open class LoginDialogFragment : DialogFragment() {

    private val disposables = CompositeDisposable()

    protected open val authenticator: Authenticator?
        get() = AttendeeApi.getInstance() as? Authenticator

    private lateinit var tilUsername: TextInputLayout
    private lateinit var tilPassword: TextInputLayout
    private lateinit var loginButton: Button
    private lateinit var progress: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tilUsername = view.requireViewById(R.id.til_username)
        tilPassword = view.requireViewById(R.id.til_password)
        loginButton = view.requireViewById(R.id.btn_login)
        progress = view.requireViewById(R.id.pb_login)
        loginButton.setOnClickListener { login() }
        view.requireViewById<Button>(R.id.btn_cancel).setOnClickListener { dialog?.cancel() }
        showProgress(false)
    }

    private fun login() {
        val username = tilUsername.editText?.text?.toString()?.trim().orEmpty()
        val password = tilPassword.editText?.text?.toString().orEmpty()
        tilUsername.error = if (username.isEmpty()) getString(R.string.login_username_required) else null
        tilPassword.error = if (password.isEmpty()) getString(R.string.login_password_required) else null
        val auth = authenticator
        if (username.isEmpty() || password.isEmpty() || auth == null) {
            return
        }
        showProgress(true)
        disposables.add(
            auth.authenticate(username, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ accepted ->
                    showProgress(false)
                    if (accepted) {
                        dismissAllowingStateLoss()
                    } else {
                        tilPassword.error = AppSettings.getInstance().signInError ?: getString(R.string.login_failed)
                    }
                }, {
                    showProgress(false)
                    tilPassword.error = getString(R.string.login_failed)
                })
        )
    }

    private fun showProgress(inProgress: Boolean) {
        progress.visibility = if (inProgress) View.VISIBLE else View.GONE
        loginButton.isEnabled = !inProgress
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        authenticator?.userCancelled()?.subscribe()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
