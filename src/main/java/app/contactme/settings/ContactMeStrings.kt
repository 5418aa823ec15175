/*
 * Supplies the display strings for the contact-me screens and alerts by asking Settings for a
 * string under a SEMANTICS_contact_me_ key, paired with a bundled string resource id. Each
 * property is a getter with no backing field, so every read calls Settings again and picks up
 * whatever it returns at that moment. The class keeps no state, so any instance serves as well as
 * another.
 */
package app.contactme.settings

import com.selbero.azimov.R
import com.selbero.azimov.Settings

class ContactMeStrings {

    /**
     * Cancel-alert strings come as a set of four: two buttons, a message and a title.
     */
    val cancelAlertCancelButton: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_cancel_alert_button_cancel",
            R.string.cancel_alert_button_cancel)

    val cancelAlertDeleteDraftButton: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_cancel_alert_button_delete_draft",
            R.string.cancel_alert_button_delete_draft)

    val cancelAlertMessage: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_cancel_alert_message",
            R.string.cancel_alert_message)

    val cancelAlertTitle: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_cancel_alert_title",
            R.string.cancel_alert_title)

    val submittedDetailsText: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_details_display_submitted_text",
            R.string.submitted_contact_me_details_text)

    val viewTitle: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_view_title",
            R.string.contact_me_view_title_text)

    val detailsHeader: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_more_details_header",
            R.string.contact_me_text_box_header)

    val detailsHint: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_more_details_hint_text",
            R.string.contact_me_text_box_hint)

    /**
     * Shares its resource id with noInternetAlertButton, so both buttons get the same bundled text
     * while their settings keys stay separate.
     */
    val errorAlertButton: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_error_alert_button",
            R.string.no_connectivity_alert_button)

    val errorAlertMessage: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_error_alert_message",
            R.string.error_alert_message)

    val errorAlertTitle: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_error_alert_title",
            R.string.error_alert_title)

    val noInternetAlertButton: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_no_internet_alert_button",
            R.string.no_connectivity_alert_button)

    val noInternetAlertMessage: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_no_internet_alert_message",
            R.string.no_connectivity_alert_message)

    val noInternetAlertTitle: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_no_internet_alert_title",
            R.string.no_connectivity_alert_title)


    /**
     * Its key names a button text, while the submitted counterpart's key names a submitted text.
     */
    val unsubmittedDetailsText: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_details_display_button_text",
            R.string.unsubmitted_contact_me_details_text)

    val submitButtonText: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_submit_button_text",
            R.string.submit_button_text)

    /**
     * Keyed as a success indicator but paired with a toast-message resource.
     */
    val successIndicator: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_more_details_success_indicator",
            R.string.success_toast_message_text)


    val termsOfServiceText: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_terms_of_service",
            R.string.contact_me_tos_text)

    /**
     * Label for the terms link; the link's URL and on/off switch are read by TermsSettings, not by
     * this class.
     */
    val termsLinkButtonText: String
        get() = Settings.getStringRes("SEMANTICS_contact_me_more_details_enable_terms_and_conditions_link_button_text",
            R.string.terms_of_service_url_text)
}
