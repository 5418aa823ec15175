package app.auth.data.model

/**
 * The body of a passwordless sign-in link request (see app.remote.MagicLinkApi): the attendee's
 * email address, where the backend sends the link.
 */
data class MagicLinkRequest(val email: String)
