package core.user

import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.services.SyncSession
import core.AppComponent

/**
 * Knows who is signed in to the selected event: the session that SyncSession keeps for it.
 */
class UserManager : AppComponent {
    fun getCurrentUser(): User? = currentUser()
}

/**
 * The user signed in to the selected event, or null when no session token is stored for it.
 */
fun UserManager.currentUser(): User? {
    val token = SyncSession.getToken(AppIdentity.getAppId())
    return if (token.isNullOrEmpty()) null else User(token)
}
