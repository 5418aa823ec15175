package com.pritelor.integration.linkedin.auth

import com.pritelor.integration.linkedin.data.AccountCredentials as LinkedInAccount
import com.pritelor.integration.linkedin.data.model.Person

/**
 * The possible result codes returns by the `LinkedIn` login flow
 * and associated APIs.
 */
sealed class LoginResult {

    /**
     * Success if the request was resolve correctly.
     *
     * @property account the account is available
     * @property person a person associated with the account
     */
    data class Success(
        val person: Person,
        val account: LinkedInAccount
    ) : LoginResult()

    /**
     * An error happened whilst performing the request, re-authenticate if needed.
     */
    object Retry : LoginResult()

    /**
     * The request was cancelled and can be retried from the beginning.
     */
    object Cancelled : LoginResult()

    /**
     * The request completed with an error.
     *
     * @property message the error message
     * @property reason the thrown exception
     */
    data class Error(
        val message: String? = null,
        val reason: Throwable? = null
    ) : LoginResult()
}
