package app.auth.settings

/**
 * The OAuth provider a sign-in talks to: where to authorize and get tokens, the client's
 * credentials, the redirect, and the texts of its errors.
 */
interface AuthSettings {
    /** The OAuth response type ("code", "token", "id_token token"...). */
    val responseType: String?
    val clientId: String
    /** The provider's base URL; the endpoints below are paths under it. */
    val baseUrl: String
    val clientSecret: String?
    val tokenEndpoint: String
    /** A URL the provider's page goes to when the user cancels, if it has one. */
    val loginCancelUrl: String?
    val authorizeEndpoint: String
    /** The redirect URL the provider answers to. */
    val callbackUrl: String?
    /** The message shown when the sign-in fails. */
    val loginErrorMessage: String
    /** The scopes asked for, space separated. */
    fun scope(): String?
}
