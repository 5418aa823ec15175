/*
 * Implements RegistrationMessageStrings by fetching each dropswap confirmation text and each local
 * conflict alert text through Settings.getStringRes. Each call passes a string key with an Android
 * string resource id, and the lookup runs again on every call, since this class keeps nothing
 * cached. The keys use two prefixes, SEMANTICS_ and SEMANTIC_, and must be kept exactly as
 * written, because changing a key changes what Settings is asked for.
 */
package app.registration.messages

import com.selbero.azimov.R
import com.selbero.azimov.Settings

class RegistrationMessages : RegistrationMessageStrings {
    override fun getDropswapConfirmButton(): String =
            Settings.getStringRes("SEMANTICS_registration_dropswap_confirmation_confirm_button", R.string.SEMANTICS_registration_dropswap_confirmation_confirm_button)


    override fun getConflictMandatoryAlertMessage(): String =
            Settings.getStringRes("SEMANTIC_local_registration_conflict_mandatory_alert_message", R.string.SEMANTIC_local_registration_conflict_mandatory_alert_message)

    /**
     * Unlike the other getters, this one pairs its key with the generic R.string.ok resource, not
     * a resource named after the key.
     */
    override fun getConflictLockAlertConfirmButton(): String =
            Settings.getStringRes("SEMANTIC_local_registration_conflict_lock_alert_confirm_button", R.string.ok)

    override fun getDropswapConfirmationTitle(): String =
            Settings.getStringRes("SEMANTICS_registration_dropswap_confirmation_title", R.string.SEMANTICS_registration_dropswap_confirmation_title)

    override fun getDropswapConfirmationMessage(): String =
            Settings.getStringRes("SEMANTICS_registration_dropswap_confirmation_message", R.string.SEMANTICS_registration_dropswap_confirmation_message)

    override fun getConflictLockAlertTitle(): String =
            Settings.getStringRes("SEMANTIC_local_registration_conflict_lock_alert_title", R.string.SEMANTIC_local_registration_conflict_lock_alert_title)

    override fun getConflictLockAlertMessage(): String =
            Settings.getStringRes("SEMANTIC_local_registration_conflict_lock_alert_message", R.string.SEMANTIC_local_registration_conflict_lock_alert_message)

    override fun getDropswapConfirmationCancelButton(): String =
            Settings.getStringRes("SEMANTICS_registration_dropswap_confirmation_cancel_button", R.string.SEMANTICS_registration_dropswap_confirmation_cancel_button)

}
