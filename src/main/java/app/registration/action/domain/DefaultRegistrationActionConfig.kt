/*
 * Settings-backed labels are getters, so each read looks the text up again and a changed setting
 * shows on the next read. Every message comes from the one ProxyConfig passed in at construction,
 * with several statuses sharing a message. The error texts are copied out of its JSON mapping on
 * each call.
 */
package app.registration.action.domain

import app.config.AppConfig
import app.settings.proxy.ProxyConfig
import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * The registration action's texts from the event's settings (the labels under SEMANTICS_ keys, the
 * messages those of the proxy registrations), with the bundled texts as defaults; the overlap
 * check runs when CONFIG_conflict_registration_conflict_check_enable is on.
 */
open class DefaultRegistrationActionConfig(private val proxyConfig: ProxyConfig = ProxyConfig()) : RegistrationActionConfig {

    /**
     * All seven labels follow one pattern: the settings key is the same as the name of the bundled
     * string resource passed as its default.
     */
    override val registerLabel: String get() = Settings.getStringRes("SEMANTICS_registration_action_register", R.string.SEMANTICS_registration_action_register)
    override val registeringLabel: String get() = Settings.getStringRes("SEMANTICS_registration_action_registering", R.string.SEMANTICS_registration_action_registering)
    override val unregisterLabel: String get() = Settings.getStringRes("SEMANTICS_registration_action_unregister", R.string.SEMANTICS_registration_action_unregister)
    override val waitListAvailableLabel: String get() = Settings.getStringRes("SEMANTICS_registration_action_waitlist_available", R.string.SEMANTICS_registration_action_waitlist_available)
    override val waitListedLabel: String get() = Settings.getStringRes("SEMANTICS_registration_action_waitlisted", R.string.SEMANTICS_registration_action_waitlisted)
    override val mandatoryLabel: String get() = Settings.getStringRes("SEMANTICS_registration_action_mandatory", R.string.SEMANTICS_registration_action_mandatory)
    override val invitedLabel: String get() = Settings.getStringRes("SEMANTICS_registration_action_invited", R.string.SEMANTICS_registration_action_invited)

    /**
     * The mandatory message is the mandatory label itself, not a proxy text.
     */
    override fun mandatoryMessage(): String? = mandatoryLabel
    /**
     * Success and registered both show the add-success text; the two waitlist cases below share
     * the add-waitlist text.
     */
    override fun successMessage(): String? = proxyConfig.registrationAddSuccessMessage
    override fun registeredMessage(): String? = proxyConfig.registrationAddSuccessMessage
    override fun waitListedMessage(): String? = proxyConfig.registrationAddWaitlistMessage
    override fun waitListAvailableMessage(): String? = proxyConfig.registrationAddWaitlistMessage
    override fun notRegisteredMessage(): String? = proxyConfig.registrationRemoveSuccessMessage
    override fun defaultErrorMessage(): String? = proxyConfig.registrationFailureMessage

    /**
     * Each key of the JSON object maps to its optString value, e.g. {"full": "Session full"} gives
     * full -> Session full; with no mapping the result is an empty map.
     */
    override fun errorMessages(): Map<String?, String?> =
        proxyConfig.registrationErrorMapping?.let { json -> json.keys().asSequence().associateWith { json.optString(it) } } ?: emptyMap()

    /**
     * Read from AppConfig on each call, so the check follows the current config.
     */
    override fun requiresLocking(): Boolean = AppConfig.getConflictRegistrationConflictCheckEnable()
}
