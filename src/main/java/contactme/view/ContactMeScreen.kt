/*
 * The fixed set of screens that the contact form state can report.
 */
package contactme.view

sealed class ContactMeScreen {
    object ContactRequest : ContactMeScreen()
    object RequestSubmitted : ContactMeScreen()
    object SendingRequest : ContactMeScreen()
}
