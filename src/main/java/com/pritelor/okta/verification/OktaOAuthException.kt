package com.pritelor.okta.verification

/**
 * An Okta sign-in answer that can't be used: a redirect without tokens, or a token that failed
 * verification (the cause).
 */
class OktaOAuthException(message: String? = null, cause: Throwable? = null) : Exception(message ?: cause?.message, cause)
