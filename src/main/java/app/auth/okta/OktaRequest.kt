/*
 * Bundles an authorization url with an optional nonce and PKCE values.
 */
package app.auth.okta

data class OktaRequest(
        val authorizationUrl: String,
        val nonce: String? = null,
        val pkce: com.github.scribejava.core.pkce.PKCE? = null)
