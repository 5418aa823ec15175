package app.registration.action.domain

/**
 * The labels of the registration action button, one per registration status (and one while the
 * registration is being sent).
 */
interface RegistrationActionConfig {
    val registerLabel: String
    val registeringLabel: String
    val unregisterLabel: String
    val waitListAvailableLabel: String
    val waitListedLabel: String
    val mandatoryLabel: String
    val invitedLabel: String
}
