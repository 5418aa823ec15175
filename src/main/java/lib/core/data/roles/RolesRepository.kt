package lib.core.data.roles

import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.services.SyncSession
import core.user.User.Role
import io.reactivex.Single

/**
 * The roles of a user in the selected event, as the sign-in gave them (the event's session): the
 * signed-in user's roles, none for another user.
 */
class RolesRepository(private val userId: Long) {

    /** The user's roles, read when subscribed. */
    fun getRoles(): Single<List<Role>> = Single.fromCallable {
        if (userId == SyncSession.getUserId(AppIdentity.getAppId())) SyncSession.getUserRoles().map { Role(it) }
        else emptyList()
    }
}
