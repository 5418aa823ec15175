package app.auth.oauth

import com.selbero.azimov.R

/**
 * String resource ids of the OAuth sign-in's defaults and texts.
 */
object AuthStrings {
    @JvmField
    val AUTH_oauth_response_type: Int = R.string.AUTH_oauth_response_type
    @JvmField
    val login_failed_generic_msg: Int = R.string.login_failed_generic_msg
    @JvmField
    val login_network_error: Int = R.string.login_network_error
    @JvmField
    val login_try_again: Int = R.string.login_try_again
}
