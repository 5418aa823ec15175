/*
 * Shows a contact form: a text box, terms of use text and link, a submit button and a loading
 * overlay, with labels taken from the strings config. On submit it checks connectivity and then
 * sends a LoadIntent with the typed text to the view model. States come back through render, which
 * toggles the overlay. Once the successful flag is set, render either shows an error dialog or
 * shows a success toast and closes the activity. Back presses open a confirmation dialog instead
 * of leaving at once. Views are bound in onViewCreated, so the show and dismiss methods need that
 * to have run.
 */
package contactme.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast

import app.contactme.ContactMeComponent as ContactMeAppComponent
import com.selbero.azimov.R
import app.contactme.settings.ContactMeStrings as ContactMeConfig
import app.contactme.settings.TermsSettings as ContactMeSemantics
import com.jakewharton.rxbinding2.view.clicks
import com.selbero.azimov.fragments.DetailsViewFragment
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.util.NetUtils
import com.selbero.azimov.view.AzimovEditText
import com.selbero.azimov.view.AzimovTextView

import contactme.state.ContactMeState
import contactme.state.PartialContactMeState as PartialContactMeViewState
import contactme.viewmodel.ContactMeViewModel as MviContactMeViewModel
import contactme.viewmodel.ContactMeViewModel

import contactme.view.intent.ContactMeIntent as MviContactMeIntent
import com.pritelor.mvi.view.MviFragment
import core.product.Product
import com.pritelor.mvi.model.MviViewModel

open class ContactMeFragment :
    MviFragment<MviContactMeViewModel, MviContactMeIntent, ContactMeState, PartialContactMeViewState>(),
    ContactMeView {

    /**
     * Empty handler: pressing the button already closes the alert, so dismissing needs no extra
     * work.
     */
    private object ErrorDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    /**
     * Cancel keeps the user on the form; the dialog closes and nothing else happens.
     */
    private object ExitCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    private object NoConnectivityDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    /**
     * These are bound in onViewCreated; because they are lateinit, reading any of them earlier
     * throws.
     */
    private lateinit var textBoxHeader: AzimovTextView
    private lateinit var textBox: AzimovEditText
    private lateinit var termsOfUseText: AzimovTextView
    private lateinit var termsOfUseLink: AzimovTextView
    private lateinit var submitButton: Button
    private lateinit var loadingContainer: FrameLayout

    /**
     * Runs when render sees successful set to true: it shows the success toast, finishes the host
     * activity, then sets the static pendingRefresh flag on DetailsViewFragment.
     */
    protected open fun contactRequestSubmitted() {
        Toast.makeText(context, config.successIndicator, Toast.LENGTH_LONG).show()
        activity?.finish()
        DetailsViewFragment.pendingRefresh = true
    }

    protected open fun dismissSendingDialog() {
        loadingContainer.visibility = View.GONE
    }

    /**
     * Hides the loading overlay first so it does not stay over the form. The dialog is not
     * cancelable, so only its button closes it.
     */
    protected open fun showErrorDialog() {
        loadingContainer.visibility = View.GONE

        AlertDialog.Builder(requireContext())
            .setTitle(config.errorAlertTitle)
            .setMessage(config.errorAlertMessage)
            .setPositiveButton(config.errorAlertButton, ErrorDismissListener)
            .setCancelable(false)
            .show()
    }

    /**
     * Reached from onBackPress. The negative button keeps the user editing; the positive one
     * finishes the activity and drops the typed text.
     */
    private fun displayExitScreenConfirmationDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(config.cancelAlertTitle)
            .setMessage(config.cancelAlertMessage)
            .setNegativeButton(
                config.cancelAlertCancelButton,
                ExitCancelListener
            )
            .setPositiveButton(config.cancelAlertDeleteDraftButton,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        activity?.finish()
                    }
                })
            .setCancelable(false)
            .show()
    }

    protected open fun showNoConnectivityDialog() {
        loadingContainer.visibility = View.GONE
        AlertDialog.Builder(requireContext())
            .setTitle(config.noInternetAlertTitle)
            .setMessage(config.noInternetAlertMessage)
            .setPositiveButton(config.noInternetAlertButton, NoConnectivityDismissListener)
            .setCancelable(false)
            .show()
    }

    protected open fun showSendingDialog() {
        loadingContainer.visibility = View.VISIBLE
    }

    /**
     * Looked up once when the fragment is constructed; it is open so a subclass can supply another
     * component.
     */
    protected open val appComponent = Product.getInstance().getComponent(ContactMeAppComponent::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Hides the keyboard on every state. viewScreen drives the overlay: SendingRequest shows it,
     * RequestSubmitted hides it, and ContactRequest leaves it as is. successful is handled apart
     * from that: null means no result yet, false opens the error dialog and true runs the success
     * path.
     */
    override fun render(viewState: ContactMeState) {
        AdvertisingUtils.hideKeyboard(this)
        when (viewState.viewScreen) {
            ContactMeScreen.SendingRequest -> {
                showSendingDialog()
            }
            ContactMeScreen.RequestSubmitted -> {
                dismissSendingDialog()
            }
            else -> {}
        }

        viewState.successful?.let {
            if (!it) {
                showErrorDialog()
            } else {
                contactRequestSubmitted()
            }
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_contact_me, container, false)

    /**
     * Silences the lint check on the Disposables returned by the two subscribe calls below, which
     * are not stored.
     */
    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val contentView: RelativeLayout = view.findViewById(R.id.contact_me_fragment)!!

        // Each lookup uses !!, so a layout missing one of these ids fails here with a
        // NullPointerException.
        textBoxHeader = view.findViewById(R.id.text_box_header)!!
        textBoxHeader.text = config.detailsHeader

        textBox = view.findViewById(R.id.text_box)!!
        textBox.hint = config.detailsHint

        termsOfUseText = view.findViewById(R.id.terms_of_use_text)!!
        termsOfUseText.text = config.termsOfServiceText

        termsOfUseLink = view.findViewById(R.id.terms_of_use_link)!!

        submitButton = view.findViewById(R.id.submit_button)!!
        submitButton.text = config.submitButtonText

        loadingContainer = view.findViewById(R.id.loading_container)!!

        // When the link is disabled it is hidden, so its click handler below cannot fire.
        if (semantics.isTermsLinkEnabled) {
            this.termsOfUseLink.text = config.termsLinkButtonText
            this.termsOfUseLink.movementMethod = LinkMovementMethod.getInstance()
        } else {
            this.termsOfUseLink.visibility = View.GONE
        }

        // Posts the terms URL as MessageArguments on the shared EventBus, titled with the link
        // label.
        termsOfUseLink.clicks().subscribe {
            val messageArguments = MessageArguments(semantics.termsLinkUrl)
            messageArguments.setTitle(config.termsLinkButtonText)
            EventBus.post(messageArguments)
        }

        // Connectivity is checked before any intent is sent: when offline, the dialog shows and
        // nothing reaches the view model. When online, the intent carries the object id and type,
        // both null when userInfo is null, and the raw text, which may be empty.
        submitButton.clicks().subscribe {
            if (NetUtils.isConnected().not()) {
                showNoConnectivityDialog()
            } else {
                viewModel.processIntent(
                    MviContactMeIntent.LoadIntent(
                        userInfo?.getObjectId(),
                        userInfo?.getObjectType(),
                        textBox.text.toString()
                    )
                )
            }
        }
    }

    /**
     * Returning true marks the back press as handled, so the screen only closes through the
     * dialog's positive button.
     */
    override fun onBackPress(): Boolean {
        displayExitScreenConfirmationDialog()
        return true
    }

    /**
     * Each fragment gets its own instances, built at construction, so they are ready before
     * onViewCreated reads them.
     */
    private val config = ContactMeConfig()
    private val semantics = ContactMeSemantics()
    /**
     * Built on first access from the provider of appComponent, which is already set by then.
     */
    override val viewModel: MviViewModel<MviContactMeIntent, ContactMeState, PartialContactMeViewState> by lazy {
        ContactMeViewModel(appComponent.getProvider())
    }
}
