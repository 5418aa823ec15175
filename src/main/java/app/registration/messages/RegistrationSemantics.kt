package app.registration.messages

/**
 * The texts of the registration dialogs: the drop-and-swap question for an overlapping session and
 * the alert for one that can't be swapped.
 */
open class RegistrationSemantics(private val strings: RegistrationMessageStrings = RegistrationMessages()) {

    open fun conflictTitle(): String = strings.getDropswapConfirmationTitle()

    open fun conflictMessage(): String = strings.getDropswapConfirmationMessage()

    open fun resolveButton(): String = strings.getDropswapConfirmButton()

    open fun cancelButton(): String = strings.getDropswapConfirmationCancelButton()

    open fun errorTitle(): String = strings.getConflictLockAlertTitle()

    open fun okButton(): String = strings.getConflictLockAlertConfirmButton()

    /** An overlapping mandatory session. */
    open fun getConflictMessage(): String = strings.getConflictMandatoryAlertMessage()
}
