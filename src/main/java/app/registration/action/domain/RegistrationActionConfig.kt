package app.registration.action.domain

/**
 * The labels of the registration action button, one per registration status (and one while the
 * registration is being sent), the messages shown after a change, and whether a change is checked
 * for overlaps (under a lock).
 */
interface RegistrationActionConfig {
    val registerLabel: String
    val registeringLabel: String
    val unregisterLabel: String
    val waitListAvailableLabel: String
    val waitListedLabel: String
    val mandatoryLabel: String
    val invitedLabel: String

    fun mandatoryMessage(): String?
    fun successMessage(): String?
    fun registeredMessage(): String?
    fun waitListedMessage(): String?
    fun waitListAvailableMessage(): String?
    fun notRegisteredMessage(): String?
    fun defaultErrorMessage(): String?
    /** Messages by the backend's error key. */
    fun errorMessages(): Map<String?, String?>
    fun requiresLocking(): Boolean
}
