/*
 * Outcome of a contact-me submission, carrying only a success flag.
 */
package app.contactme

data class ContactMeResult(val success: Boolean)
