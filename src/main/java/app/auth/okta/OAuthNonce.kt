/*
 * Makes six-character nonces from letters and digits with SecureRandom, and stores each one in
 * currentNonce before returning it.
 */
package app.auth.okta

import java.security.SecureRandom

/**
 * Generates nonces and keeps the latest one.
 */
class OAuthNonce {
    private var currentNonce: String? = null
    /**
     * Generates a random nonce.
     */
    fun getNewNonce(): String {
        val secureRandom = SecureRandom()
        val tempBuild = StringBuilder(6)
        for (i in 0..5) {
            // nextInt(62) gives 0 to 61, which covers all 62 characters, so any character can be
            // picked.
            tempBuild.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"[secureRandom.nextInt(62)])
        }
        val nonceString = tempBuild.toString()
        currentNonce = nonceString
        return nonceString
    }

    companion object {
    }
}
