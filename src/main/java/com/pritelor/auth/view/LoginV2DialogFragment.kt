/*
 * A login dialog that turns button clicks and debounced text edits into intents for a view model,
 * and draws the states that come back. Each state goes to a single actor coroutine, so one state's
 * show and hide animations finish before the next state is drawn. A state's step decides which
 * containers show: loading, a recaptcha web view, magic-link input, username and password input,
 * email sent, or dismissal once authenticated. Its validation states then enable buttons and set
 * icons and error text. The screen theme starts as a default, is replaced by the theme repository,
 * and is reapplied in full each time it changes.
 */
package com.pritelor.auth.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsComponent
import com.pritelor.auth.AuthAppComponent
import com.pritelor.auth.data.model.AuthConfig
import com.pritelor.auth.resources.text.LoginStrings
import com.pritelor.auth.view.intent.MviLoginIntent
import com.pritelor.auth.view.model.LoginViewModel
import com.pritelor.auth.view.model.MviLoginViewModel
import com.pritelor.auth.view.state.LoginStep
import com.pritelor.auth.view.state.LoginViewState
import com.pritelor.auth.view.state.PartialLoginViewState
import com.pritelor.auth.view.state.TextInputState
import com.pritelor.auth.view.theme.DefaultLoginScreenTheme
import com.pritelor.auth.view.theme.LoginScreenTheme
import core.product.AppInfoProvider
import com.pritelor.mvi.model.MviViewModel
import com.pritelor.mvi.view.MviDialogFragment
import com.pritelor.ui.CenterCropVideoPlayer
import com.pritelor.ui.GlideApp
import com.pritelor.ui.theming.ThemingComponent
import com.pritelor.ui.theming.applyButtonColor
import com.pritelor.ui.theming.applyInputColors
import com.pritelor.ui.theming.view.DefaultViewTheme
import com.pritelor.ui.theming.view.ThemeImage
import com.pritelor.ui.theming.view.ViewTheme
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.selbero.azimov.R
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.message.MessageBuilder
import com.selbero.azimov.util.message.Snackbars
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

/**
 * Implements LoginView through render; the disposables it uses are not declared here and are
 * cleared in onStop and onDismiss.
 */
open class LoginV2DialogFragment :
    MviDialogFragment<MviLoginViewModel, MviLoginIntent, LoginViewState, PartialLoginViewState>(),
    LoginView {

    /**
     * Components are resolved lazily on first use and are open, so a subclass can supply other
     * instances before the viewModel or theming is first touched.
     */
    protected open val authAppComponent: AuthAppComponent by lazy { AuthAppComponent.get() }
    protected open val appInfoProvider: AppInfoProvider by lazy { AppInfoProvider.get() }
    protected open val analyticsComponent: AnalyticsComponent by lazy { AnalyticsComponent.get() }
    protected open val themeComponent: ThemingComponent by lazy { ThemingComponent.get() }

    /**
     * startWith gives subscribers a default theme at once, so the screen is styled before the
     * repository answers; replay(1).refCount() shares one upstream subscription and hands the
     * latest theme to any subscriber that joins while it is connected.
     */
    private val viewThemeObservable: Observable<ViewTheme> by lazy {
        themeComponent.viewThemeRepository
            .forScreen("loginscreen")
            .startWith(DefaultViewTheme())
            .replay(1)
            .refCount()
    }

    // States are rendered one at a time, in the order they arrive
    private val renderActor: SendChannel<LoginViewState> =
        lifecycleScope.actor(capacity = Channel.UNLIMITED) {
            // renderAsync suspends while its animations run, so the loop takes the next queued
            // state only after the current one is fully drawn; the actor runs on lifecycleScope's
            // main dispatcher and ends when that scope is cancelled.
            for (state in channel) {
                renderAsync(state)
            }
        }

    /**
     * Built lazily so the components are ready first; a null eventId from the current app info is
     * passed as an empty event id.
     */
    override val viewModel: MviLoginViewModel by lazy {
        LoginViewModel(
            authAppComponent.provider,
            analyticsComponent.analyticsTrackUseCase,
            appInfoProvider.currentAppInfo.eventId ?: ""
        )
    }

    // Views
    // Container folks
    private lateinit var loadingContainer: FrameLayout
    /**
     * Each of these containers is toggled between VISIBLE and GONE as a whole by showLoading,
     * showWebview and showInputSection.
     */
    private lateinit var webviewContainer: FrameLayout
    private lateinit var logoContainer: ConstraintLayout
    private lateinit var inputContainer: FrameLayout
    private lateinit var sponsorContainer: ConstraintLayout
    private lateinit var magicLinkContainer: ConstraintLayout
    /**
     * The three input sections inside inputContainer use INVISIBLE rather than GONE, and are
     * switched by the fade helpers.
     */
    private lateinit var usernamePasswordContainer: ConstraintLayout
    private lateinit var emailSentContainer: ConstraintLayout
    /**
     * Shown while a state has input disabled; disableInput returns early when it is already
     * visible.
     */
    private lateinit var inputLoadingContainer: FrameLayout
    private lateinit var sponsorLogoContainer: ConstraintLayout
    private lateinit var rootView: ConstraintLayout
    /**
     * Added as an observer of the view lifecycle in onViewCreated, and shown only when the theme
     * supplies a video and the device is not low end.
     */
    private lateinit var backgroundVideo: CenterCropVideoPlayer
    private lateinit var backgroundImage: ImageView
    // Current mode
    private var authenticationAttemptInProgress: Boolean = false

    // Config
    private lateinit var config: AuthConfig
    // Webview Recaptcha
    private lateinit var recaptchaWebView: WebView

    // Logo
    private lateinit var loginLogo: ImageView
    // Headers
    private lateinit var loginHeaderText: TextView
    /**
     * Hidden when the theme has no sponsors, otherwise set to the theme's header text and sponsor
     * color.
     */
    private lateinit var sponsorsHeaderText: TextView

    // Buttons
    private lateinit var signInButton: Button
    private lateinit var requestMagicLinkButton: Button
    private lateinit var loginButton: Button
    private lateinit var didNotReceiveButton: Button
    private lateinit var forgotPasswordButton: Button

    // Input layouts
    private lateinit var tilPasswordlessUsername: TextInputLayout
    private lateinit var tilUsername: TextInputLayout
    private lateinit var tilPassword: TextInputLayout
    // Input fields
    private lateinit var passwordlessUsernameInput: EditText
    private lateinit var usernameInput: EditText
    private lateinit var passwordInput: EditText

    // Validation visual assets
    private var warningIcon: Drawable? = null
    /**
     * Both icons get fixed bounds in onViewCreated, which setCompoundDrawablesRelative needs in
     * order to draw them.
     */
    private var validIcon: Drawable? = null

    // Email sent details
    private lateinit var emailSentText: TextView
    private lateinit var userEmailAddressText: TextView

    // Sponsor logos
    private lateinit var sponsorLogoOneView: ImageView
    private lateinit var sponsorLogoTwoView: ImageView
    private lateinit var sponsorLogoThreeView: ImageView

    companion object

    /**
     * With a retained instance, clearing the dismiss message stops the dialog from calling this
     * fragment's onDismiss when only the view is torn down, so a view rebuild does not send a
     * Dismiss intent.
     */
    override fun onDestroyView() {
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    /**
     * clear rather than dispose, so the composite still accepts the subscriptions that setTheming
     * and onViewCreated add later.
     */
    override fun onStop() {
        super.onStop()
        disposables.clear()
    }

    /**
     * authenticationAttemptInProgress holds the value from the last rendered state; while it is
     * true, closing the dialog sends no Dismiss intent to the view model.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (!authenticationAttemptInProgress) {
            viewModel.processIntent(MviLoginIntent.Dismiss())
        }

        disposables.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A retained instance keeps this fragment, its lazily built view model and its render
        // actor across configuration changes; only the views are recreated.
        retainInstance = true
        setStyle(
            STYLE_NO_TITLE,
            R.style.LoginScreen_Dialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The two-argument inflate attaches the layout to container when container is non-null and
        // returns container in that case.
        return inflater.inflate(R.layout.fragment_login_v2, container)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Every lateinit view below must be found here before renderAsync or setTheming touches
        // it.
        rootView = view.findViewById(R.id.root_view)

        loadingContainer = view.findViewById(R.id.loading_container)
        webviewContainer = view.findViewById(R.id.webview_container)
        logoContainer = view.findViewById(R.id.logo_container)
        inputContainer = view.findViewById(R.id.input_container)
        sponsorContainer = view.findViewById(R.id.sponsor_container)

        magicLinkContainer = view.findViewById(R.id.magic_link_container)
        usernamePasswordContainer = view.findViewById(R.id.username_password_container)
        emailSentContainer = view.findViewById(R.id.email_sent_container)

        inputLoadingContainer = view.findViewById(R.id.input_loading_container)
        sponsorLogoContainer = view.findViewById(R.id.sponsor_logo_container)

        // Configure our webview
        recaptchaWebView = view.findViewById(R.id.webview_recaptcha)
        // Scripts are enabled for the page loaded from config.recaptchaUrl in showWebview.
        recaptchaWebView.settings.javaScriptEnabled = true

        backgroundVideo = view.findViewById(R.id.background_video)
        backgroundImage = view.findViewById(R.id.background_image)

        // The video player follows the lifecycle events of this fragment's view.
        viewLifecycleOwner.lifecycle.addObserver(backgroundVideo)

        loginLogo = view.findViewById(R.id.login_logo)
        // Text
        loginHeaderText = view.findViewById(R.id.login_header_text)
        sponsorsHeaderText = view.findViewById(R.id.sponsor_text)

        // Buttons
        signInButton = view.findViewById(R.id.sign_in_button)
        requestMagicLinkButton = view.findViewById(R.id.request_magic_link_button)
        loginButton = view.findViewById(R.id.login_button)
        didNotReceiveButton = view.findViewById(R.id.did_not_receive_button)
        forgotPasswordButton = view.findViewById(R.id.forgot_password_button)

        // Inputs Layout
        tilPasswordlessUsername = view.findViewById(R.id.til_passwordless_username)
        tilUsername = view.findViewById(R.id.til_username)
        tilPassword = view.findViewById(R.id.til_password)

        // Inputs
        passwordlessUsernameInput = view.findViewById(R.id.passwordless_username)
        usernameInput = view.findViewById(R.id.username)
        passwordInput = view.findViewById(R.id.password)

        // The validation icons are bounded to 64 x 64 px
        val iconBounds = Rect()
        // setCompoundDrawablesRelative draws a drawable with its current bounds, so without these
        // 64 x 64 bounds the validation icons would have empty bounds.
        iconBounds.set(0, 0, 64, 64)
        warningIcon = requireContext().getDrawable(R.drawable.validation_warning)
        warningIcon?.bounds = iconBounds
        validIcon = requireContext().getDrawable(R.drawable.validation_checkmark)
        validIcon?.bounds = iconBounds

        // Email sent details
        emailSentText = view.findViewById(R.id.email_sent_text)
        userEmailAddressText = view.findViewById(R.id.user_email_address)

        // Logos
        sponsorLogoOneView = view.findViewById(R.id.sponsor_logo_1)
        sponsorLogoTwoView = view.findViewById(R.id.sponsor_logo_2)
        sponsorLogoThreeView = view.findViewById(R.id.sponsor_logo_3)

        // The input sections stay hidden until a state shows one of them
        magicLinkContainer.visibility = View.INVISIBLE
        usernamePasswordContainer.visibility = View.INVISIBLE
        emailSentContainer.visibility = View.INVISIBLE

        // Lay the content out edge-to-edge, behind the system bars
        rootView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )

        // Together with the insets listener below, this lets the root receive the system window
        // insets.
        rootView.fitsSystemWindows = true

        val topGuideline: Guideline = view.findViewById(R.id.page_top_margin)
        val marginLeftGuideline: Guideline = view.findViewById(R.id.page_left_margin)
        val rightGuideline: Guideline = view.findViewById(R.id.page_right_margin)

        // The base margins are read once, so the listener always adds insets to the layout value
        // rather than to an earlier result: a top guide of 48 px with a 72 px inset gives 120 px,
        // however many times insets are applied.
        val topMargin = (topGuideline.layoutParams as ConstraintLayout.LayoutParams).guideBegin
        val leftMargin = (marginLeftGuideline.layoutParams as ConstraintLayout.LayoutParams).guideBegin
        val rightMargin = (rightGuideline.layoutParams as ConstraintLayout.LayoutParams).guideEnd

        // Shift the page margins by the system window insets
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            topGuideline.setGuidelineBegin(topMargin + insets.systemWindowInsetTop)
            // Only top, left and right are shifted; the bottom margin is left as laid out.
            marginLeftGuideline.setGuidelineBegin(leftMargin + insets.systemWindowInsetLeft)
            rightGuideline.setGuidelineEnd(rightMargin + insets.systemWindowInsetRight)
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }

        // A click on the sign-in button only asks to move to the username and password step; no
        // credentials are read here.
        val signInIntents = signInButton.clicks()
            .map { MviLoginIntent.ShowUsernamePasswordInput() }

        // Reads the current text of a layout's edit field at the moment a click is mapped, which
        // is on the main thread where clicks emit.
        val inputText = { layout: TextInputLayout -> layout.editText?.text.toString() }

        // The request and resend buttons send the same intent and differ only in the resend flag;
        // neither carries a recaptcha token, which RecaptchaWebViewClient adds later with the same
        // email and flag.
        val requestMagicLinkIntents = requestMagicLinkButton.clicks()
            .map { MviLoginIntent.PasswordlessAuth(inputText(tilPasswordlessUsername), false) }

        val resendMagicLinkIntents = didNotReceiveButton.clicks()
            .map { MviLoginIntent.PasswordlessAuth(inputText(tilPasswordlessUsername), true) }

        val loginIntents = loginButton.clicks()
            .map { MviLoginIntent.AuthorizePassword(inputText(tilUsername), inputText(tilPassword)) }

        // skipInitialValue drops the text already present when subscribing; debounce keeps only
        // the last change after 300 ms of quiet, so typing "abc" quickly sends one intent with
        // "abc", delivered on the computation scheduler.
        val passwordlessUsernameIntents = passwordlessUsernameInput.textChanges()
            .skipInitialValue()
            .debounce(300L, TimeUnit.MILLISECONDS)
            .map { MviLoginIntent.PasswordlessUsernameChanged(it.toString()) }

        val usernameIntents = usernameInput.textChanges()
            .skipInitialValue()
            .debounce(300L, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.computation())
            .map { MviLoginIntent.UsernameChanged(it.toString()) }

        val passwordIntents = passwordInput.textChanges()
            .skipInitialValue()
            .debounce(300L, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.computation())
            .map { MviLoginIntent.PasswordChanged(it.toString()) }

        // All intents are merged and handed to processIntent on the computation scheduler, so the
        // view model receives them off the main thread.
        Observable.mergeArray<MviLoginIntent>(
            signInIntents,
            requestMagicLinkIntents,
            resendMagicLinkIntents,
            loginIntents,
            passwordlessUsernameIntents,
            usernameIntents,
            passwordIntents
        )
            .observeOn(Schedulers.computation())
            .subscribe {
                viewModel.processIntent(it)
            }

        // map is used for its side effect, so each click opens the link; config must have been set
        // by a rendered state before the first click.
        forgotPasswordButton.clicks()
            .map { showForgotPassword() }
            .subscribe()

        // The first emission is the default theme, and each later theme reruns setTheming in full
        // on the main thread.
        disposables += viewThemeObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { theme ->
                setTheming(DefaultLoginScreenTheme(view.context, theme))
            }
    }

    override fun render(
        viewState: LoginViewState
    ) {
        // render hands the state to the actor without waiting; with unlimited capacity the state
        // is queued and drawn later on the main thread, in arrival order.
        renderActor.offer(viewState)
    }

    /**
     * Dismisses only while the dialog is showing, so a repeated Authenticated state does not
     * dismiss twice; dismissing leads to onDismiss, which checks authenticationAttemptInProgress.
     */
    private fun authenticated() {
        val dialog = dialog
        if (dialog != null && dialog.isShowing) {
            AdvertisingUtils.hideKeyboard(this)

            dismiss()
        }
    }

    /**
     * Moving focus to the container takes it away from the text fields before the keyboard is
     * hidden.
     */
    private fun resetFocus() {
        inputContainer.requestFocus()
        AdvertisingUtils.hideKeyboard(this)
    }

    /**
     * Only the loading container stays on screen; the inner input sections keep whatever
     * visibility they had.
     */
    private fun showLoading() {
        loadingContainer.visibility = View.VISIBLE
        webviewContainer.visibility = View.GONE
        logoContainer.visibility = View.GONE
        inputContainer.visibility = View.GONE
        sponsorContainer.visibility = View.GONE
    }

    private fun showForgotPassword() {
        // The link target comes from the config of the last rendered state, and openInApp chooses
        // between an in-app view and the browser.
        val launcher = AdvertisingUtils.LinkLauncher.from(activity, config.forgotPasswordUrl)
        launcher.prepare()
        if (config.openInApp) {
            launcher.inApp()
        } else {
            launcher.inBrowser()
        }
        launcher.launch()
    }

    /**
     * Switches only the outer containers; which inner input section shows is decided by the fade
     * helpers in the step functions.
     */
    private fun showInputSection() {
        webviewContainer.visibility = View.GONE
        loadingContainer.visibility = View.GONE
        logoContainer.visibility = View.VISIBLE
        inputContainer.visibility = View.VISIBLE
        sponsorContainer.visibility = View.VISIBLE
    }

    /**
     * Runs inside the actor, so it may suspend on animations without letting another state start.
     */
    private suspend fun renderAsync(viewState: LoginViewState) {
        // Config and the attempt flag are stored first, because showWebview, showForgotPassword
        // and onDismiss read them.
        this.config = viewState.config
        this.authenticationAttemptInProgress = viewState.authenticationAttemptInProgress

        // Input is disabled before the step runs, so the step's own animations start from the
        // disabled layout.
        if (viewState.inputDisabled) {
            disableInput()
        }

        // Each step either toggles containers or dismisses; every branch except Loading, Webview
        // and Authenticated suspends until its fades finish.
        when (viewState.step) {
            LoginStep.Loading -> showLoading()
            LoginStep.Webview -> showWebview(viewState.email, viewState.resend)
            LoginStep.EmailSent -> showEmailSent(viewState.email, viewState.resend)
            LoginStep.MagicLinkInput -> showMagicLinkInput()
            LoginStep.UsernamePasswordInput -> showUsernamePasswordInput()
            LoginStep.Authenticated -> authenticated()
        }

        // Each rendered state that carries a non-null error shows the generic error message.
        viewState.error?.let {
            showError(it)
        }

        // Validation runs last and receives inputDisabled, so buttons stay disabled while input is
        // disabled even when the fields are valid.
        renderEmailValidation(
            inputState = viewState.passwordlessUsernameState,
            inputDisabled = viewState.inputDisabled
        )

        renderUsernameAndPasswordValidation(
            usernameState = viewState.usernameState,
            passwordState = viewState.passwordState,
            inputDisabled = viewState.inputDisabled
        )
    }

    /**
     * Hides every other container and the keyboard before loading the recaptcha page.
     */
    private fun showWebview(email: String, resend: Boolean) {
        this.webviewContainer.visibility = View.VISIBLE
        this.loadingContainer.visibility = View.GONE
        this.logoContainer.visibility = View.GONE
        this.inputContainer.visibility = View.GONE
        this.sponsorContainer.visibility = View.GONE
        AdvertisingUtils.hideKeyboard(this)
        // A new client is made for each call, so the token it returns is paired with this call's
        // email and resend flag.
        recaptchaWebView.webViewClient = RecaptchaWebViewClient(viewModel, email, resend)
        recaptchaWebView.loadUrl(config.recaptchaUrl)
    }

    private suspend fun disableInput() {
        // Returns early when the loading section is already showing, so repeated disabled states
        // do not restart the fade.
        if (inputLoadingContainer.visibility == View.VISIBLE) {
            return
        }

        // A 10 ms duration makes the switch nearly instant; awaitAll resumes once all four fades
        // have finished.
        awaitAll(
            hideWithAnimationAsync(magicLinkContainer, 10L),
            hideWithAnimationAsync(usernamePasswordContainer, 10L),
            hideWithAnimationAsync(emailSentContainer, 10L),
            showWithAnimationAsync(inputLoadingContainer, 10L)
        )
    }

    /**
     * Returns early when the section is already visible, so a repeated state with the same step
     * does not fade it again.
     */
    private suspend fun showMagicLinkInput() {
        if (magicLinkContainer.visibility == View.VISIBLE) {
            return
        }

        // Focus and keyboard are cleared and the outer containers shown before the inner sections
        // fade.
        resetFocus()
        showInputSection()

        // The four fades run in parallel at the default 500 ms, so the actor waits about 500 ms
        // before drawing the next state.
        awaitAll(
            hideWithAnimationAsync(inputLoadingContainer),
            hideWithAnimationAsync(usernamePasswordContainer),
            hideWithAnimationAsync(emailSentContainer),
            showWithAnimationAsync(magicLinkContainer)
        )
    }

    private suspend fun showUsernamePasswordInput() {
        if (usernamePasswordContainer.visibility == View.VISIBLE) {
            return
        }

        resetFocus()
        showInputSection()

        // Same pattern as showMagicLinkInput: the other three sections fade out while this one
        // fades in.
        awaitAll(
            hideWithAnimationAsync(inputLoadingContainer),
            hideWithAnimationAsync(magicLinkContainer),
            hideWithAnimationAsync(emailSentContainer),
            showWithAnimationAsync(usernamePasswordContainer)
        )
    }

    /**
     * SHOW the email sent container and set the email sent text
     */
    private suspend fun showEmailSent(email: String, resent: Boolean) {
        // Do nothing if we're already showing this to ensure when we have different state changes,
        // we don't really show this message once again
        if (this.emailSentContainer.visibility == View.VISIBLE) {
            return
        }

        // The email text is filled in before the fade-in so it is already set when the section
        // appears.
        resetFocus()
        showInputSection()
        userEmailAddressText.text = email

        awaitAll(
            hideWithAnimationAsync(inputLoadingContainer),
            hideWithAnimationAsync(magicLinkContainer),
            hideWithAnimationAsync(usernamePasswordContainer),
            showWithAnimationAsync(emailSentContainer)
        )

        // The default message is used for a first send; a resend shows the resent message instead.
        val messageText = LoginStrings.emailSentMessage()

        // The message appears only after the section has faded in, and only on the first time this
        // step is shown.
        MessageBuilder.appDefault()
            .setText(
                if (resent) {
                    LoginStrings.emailResentMessage()
                } else {
                    messageText
                }
            )
            .setDurationLevel(Snackbars.Duration.LONG)
            .show()
    }

    /**
     * The user always sees the same generic text, whatever the error; only the log gets the
     * error's message.
     */
    private fun showError(error: Throwable) {
        MessageBuilder.appDefault()
            .setTextResource(R.string.generic_error_msg)
            .setDurationLevel(Snackbars.Duration.LONG)
            .show()
        Logger.error("LoginV2DialogFragment", error.message)
    }

    /**
     * The returned Deferred lets callers run several fades in parallel and await them together
     * with awaitAll.
     */
    private fun hideWithAnimationAsync(view: View, duration: Long = 500L): Deferred<Unit> =
        lifecycleScope.async {
            view.animate().alpha(0f).setDuration(duration).start()
            // Waiting for the same duration as the animation keeps the view visible until its fade
            // is done.
            delay(duration)
            // INVISIBLE keeps the view's layout space, and its alpha stays at 0 until
            // showWithAnimationAsync resets it.
            view.visibility = View.INVISIBLE
        }

    private fun showWithAnimationAsync(view: View, duration: Long = 500L): Deferred<Unit> =
        lifecycleScope.async {
            // Alpha is set to 0 before the view becomes visible, so it never flashes at full
            // opacity before fading in.
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(duration).start()
            delay(duration)
        }

    /**
     * TextInputState values not matched below leave the field and button as they were.
     */
    private fun renderEmailValidation(
        inputState: TextInputState,
        inputDisabled: Boolean
    ) {
        // Empty and Error keep the request button disabled; Valid enables it unless input is
        // disabled, so a Valid state with inputDisabled true shows the checkmark on a disabled
        // button.
        when {
            // Keep the magic link button disabled until we have input
            inputState == TextInputState.Empty -> {
                requestMagicLinkButton.isEnabled = false
            }

            // Show the error to the user
            inputState is TextInputState.Error -> {
                requestMagicLinkButton.isEnabled = false
                passwordlessUsernameInput.setCompoundDrawablesRelative(
                    null, null, warningIcon, null
                )
                tilPasswordlessUsername.error = inputState.message
            }

            inputState == TextInputState.Valid -> {
                requestMagicLinkButton.isEnabled = !inputDisabled
                passwordlessUsernameInput.setCompoundDrawablesRelative(
                    null, null, validIcon, null
                )
                tilPasswordlessUsername.error = null
            }
        }
    }

    /**
     * Unlike the email field, the login button is set on every call, while icons and errors change
     * only for Error and Valid states.
     */
    private fun renderUsernameAndPasswordValidation(
        usernameState: TextInputState,
        passwordState: TextInputState,
        inputDisabled: Boolean
    ) {
        // First, disable the login button unless both states are Valid
        loginButton.isEnabled = (
            usernameState == TextInputState.Valid &&
                passwordState == TextInputState.Valid &&
                !inputDisabled
            )

        // Example: username Valid with password Error gives a disabled login button, a checkmark
        // on the username and a warning plus message on the password.
        when {
            // Show the error to the user
            usernameState is TextInputState.Error -> {
                tilUsername.error = usernameState.message
                usernameInput.setCompoundDrawablesRelative(null, null, warningIcon, null)
            }

            usernameState == TextInputState.Valid ->
                {
                    tilUsername.error = null
                    usernameInput.setCompoundDrawablesRelative(null, null, validIcon, null)
                }
        }

        when {
            passwordState is TextInputState.Error -> {
                tilPassword.error = passwordState.message
                passwordInput.setCompoundDrawablesRelative(null, null, warningIcon, null)
            }

            passwordState == TextInputState.Valid -> {
                tilPassword.error = null
                passwordInput.setCompoundDrawablesRelative(null, null, validIcon, null)
            }
        }
    }

    /**
     * Logo sizes come from the sponsor container's measured size when the theme is applied.
     */
    private fun themeSponsors(theme: LoginScreenTheme) {
        val color = theme.sponsorTextColor
        // Three logos share the width: a 900 by 200 px container gives a width of 300 and a height
        // of min(300, 200) = 200.
        val maxLogoWidth = sponsorLogoContainer.width.div(3)
        val maxLogoHeight = maxLogoWidth.coerceAtMost(sponsorLogoContainer.height)

        // override with one value asks Glide for a square target, so each logo loads at most
        // maxLogoHeight on both sides.
        fun showSponsorLogo(logoView: ImageView, logo: ThemeImage?) {
            logoView.contentDescription = logo?.contentDescription
            GlideApp.with(logoView)
                .load(logo?.url)
                .override(maxLogoHeight)
                .into(logoView)
        }

        // Only the header text depends on whether sponsors exist; all three logo views are loaded
        // either way.
        val sponsors = theme.sponsors
        if (sponsors.isEmpty) {
            sponsorsHeaderText.visibility = View.GONE
        } else {
            sponsorsHeaderText.visibility = View.VISIBLE
            sponsorsHeaderText.text = theme.sponsorHeaderText
            sponsorsHeaderText.setTextColor(color)
        }

        showSponsorLogo(sponsorLogoOneView, sponsors.firstLogo)
        showSponsorLogo(sponsorLogoTwoView, sponsors.secondLogo)
        showSponsorLogo(sponsorLogoThreeView, sponsors.thirdLogo)
    }

    /**
     * Applies one theme to every themed view; it runs again on each theme emission and adds a new
     * header-name subscription to disposables each time.
     */
    private fun setTheming(theme: LoginScreenTheme) {
        val inputColor = theme.inputColor
        val logoColor = theme.logoColor
        val backgroundColor = theme.backgroundColor
        val textColor = theme.textColor

        // Blank event names are filtered out, the default name is shown at once and also replaces
        // any error, so the header always has a name to put into headerTextFormat.
        disposables += appInfoProvider.appInfo()
            .map { appInfo -> appInfo.eventName }
            .filter { eventName -> eventName.isNotBlank() }
            .startWith(LoginStrings.defaultEventName())
            .onErrorReturnItem(LoginStrings.defaultEventName())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { eventName ->
                loginHeaderText.text = String.format(theme.headerTextFormat, eventName)
            }

        loginHeaderText.setTextColor(theme.headerTextColor)

        // The background is set before the logo and buttons, and is independent of them.
        themeBackground(theme)

        val logo = theme.logo
        loginLogo.contentDescription = logo?.contentDescription
        // clearOnDetach makes Glide clear the request when the logo view is detached from the
        // window.
        GlideApp.with(this)
            .load(logo?.url)
            .into(loginLogo)
            .clearOnDetach()

        // Both action buttons take the theme's background color as button color and textColor for
        // their text.
        requestMagicLinkButton.let {
            it.text = theme.requestMagicLinkText
            it.applyButtonColor(requireContext(), backgroundColor)
            it.setTextColor(textColor)
        }

        loginButton.let {
            it.text = theme.loginButtonText
            it.applyButtonColor(requireContext(), backgroundColor)
            it.setTextColor(textColor)
        }

        // The brand color will be the input background tint
        tilPasswordlessUsername.let {
            it.hint = theme.passwordlessUsernameHint
            it.applyInputColors(inputColor, logoColor)
        }

        passwordlessUsernameInput.let {
            it.setBackgroundTintList(ColorStateList.valueOf(inputColor))
            it.setTextColor(logoColor)
        }

        signInButton.let {
            it.text = theme.signInButtonText
            it.setTextColor(inputColor)
        }

        // The username and password fields are styled the same way as the passwordless field
        // above.
        tilUsername.hint = theme.usernameHint
        tilUsername.applyInputColors(inputColor, logoColor)

        usernameInput.let {
            it.setBackgroundTintList(ColorStateList.valueOf(inputColor))
            it.setTextColor(logoColor)
        }

        tilPassword.hint = theme.passwordHint
        tilPassword.applyInputColors(inputColor, logoColor)

        passwordInput.let {
            it.setBackgroundTintList(ColorStateList.valueOf(inputColor))
            it.setTextColor(logoColor)
        }

        // Tertiary actions
        forgotPasswordButton.let {
            it.text = theme.forgotPasswordText
            it.setTextColor(inputColor)
        }

        // Email sent
        emailSentText.setTextColor(logoColor)
        userEmailAddressText.setTextColor(logoColor)

        didNotReceiveButton.setTextColor(inputColor)

        // Sponsors are themed last, from the same theme object.
        themeSponsors(theme)
    }

    /**
     * The gradient is always applied; a video or an image is layered on only when the theme has
     * one and the device is not low end.
     */
    private fun themeBackground(theme: LoginScreenTheme) {
        // Colors go from gradientStartColor to gradientEndColor along the theme's orientation.
        val gradientDrawable = GradientDrawable(
            theme.gradientOrientation,
            listOf(theme.gradientStartColor, theme.gradientEndColor).toIntArray()
        )

        rootView.background = gradientDrawable

        val customDrawableUrl: Uri? = theme.backgroundVideo
        val backgroundImageUrl = theme.backgroundImage

        // The video is preferred over the image: when both are set and the device is not low end,
        // only the video is used.
        if (customDrawableUrl != null && !AdvertisingUtils.isLowEnd()) {
            backgroundVideo.setVideoSrc(customDrawableUrl)
            // Set the fallback to our linear gradient
            backgroundVideo.setVideoPlaceholderBackground(
                gradientDrawable
            )
            backgroundVideo.visibility = View.VISIBLE
        } else if (backgroundImageUrl != null && !AdvertisingUtils.isLowEnd()) {
            // Glide loads the image URL into the background view, and clearOnDetach clears the
            // request on detach.
            GlideApp.with(this)
                .load(backgroundImageUrl.url)
                .into(backgroundImage)
                .clearOnDetach()
            backgroundImage.visibility = View.VISIBLE
        }
    }

    // Passes the recaptcha token from the webview on to the view model
    class RecaptchaWebViewClient(
        private val viewModel: MviViewModel<MviLoginIntent, LoginViewState, PartialLoginViewState>,
        private val email: String,
        private val resend: Boolean
    ) : WebViewClient() {
        /**
         * The name of the query parameter that carries the recaptcha token.
         */
        companion object {
            private const val QUERY_TOKEN_KEY = "token"
        }

        /**
         * Called when the recaptcha page navigates; any URL with a token parameter ends the web
         * step by sending a PasswordlessAuth intent with the captured email and resend flag plus
         * the token.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            val uri = Uri.parse(url)
            val queryKeys = uri.queryParameterNames

            if (queryKeys.contains(QUERY_TOKEN_KEY)) {
                val recaptchaToken = uri.getQueryParameter(QUERY_TOKEN_KEY)
                viewModel.processIntent(
                    MviLoginIntent.PasswordlessAuth(
                        email,
                        resend,
                        recaptchaToken
                    )
                )
                // Returning true stops the web view from loading the token URL itself.
                return true
            }

            // URLs without a token parameter are left for the web view to load as usual.
            return false
        }
    }
}
