package core.data.repository

import com.selbero.azimov.model.PrefsGlobal
import java.util.Optional

/** The link kept (prefs "login_link") for a passwordless sign-in to open once it is done. */
class LoginLinkRepository {

    /** The kept login link, or none. */
    fun getLoginLink(): Optional<LoginLink> =
        Optional.ofNullable(PrefsGlobal.getInstance().getString(KEY, null)?.takeIf { it.isNotEmpty() }).map { LoginLink(it) }

    /** A link a sign-in opens, as its path ("/schedule?..."). */
    data class LoginLink(val url: String)

    private companion object {
        const val KEY = "login_link"
    }
}
