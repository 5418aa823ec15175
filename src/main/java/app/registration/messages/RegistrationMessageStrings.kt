package app.registration.messages

/**
 * The texts the registration flow shows: the drop-and-swap confirmation and the alerts for a
 * conflicting, locked or mandatory registration.
 */
interface RegistrationMessageStrings {
    fun getDropswapConfirmButton(): String

    fun getConflictMandatoryAlertMessage(): String

    fun getConflictLockAlertConfirmButton(): String

    fun getDropswapConfirmationTitle(): String

    fun getDropswapConfirmationMessage(): String

    fun getConflictLockAlertTitle(): String

    fun getConflictLockAlertMessage(): String

    fun getDropswapConfirmationCancelButton(): String
}
