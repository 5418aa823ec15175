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
}
