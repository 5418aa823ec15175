package core.user

import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.services.SyncSession

/**
 * A user signed in to the backend, with the session's access token that authorizes the user's
 * requests. What else is known of the user (id, profile, roles, ids elsewhere) is read from the
 * selected event's session (SyncSession) as it stands.
 */
class User(val accessToken: String) {

    /** The backend's id of the user (-1 when the session stored none). */
    val id: Long
        get() = SyncSession.getUserId(AppIdentity.getAppId())

    /** The user's roles, as the sign-in gave them. */
    val roles: List<Role>
        get() = SyncSession.getUserRoles().map { Role(it) }

    /**
     * The user's ids: the backend's own (internal) and, when the sign-in gave one, the id in the
     * event's registration system ("original_serial").
     */
    val externalIds: List<ExternalId>
        get() = listOfNotNull(InternalExternalId("eb_id", getRawEbId()),
            SyncSession.getOriginalSerial(AppIdentity.getAppId())?.let { ExternalId("original_serial", it) })

    /** The backend's id of the user, as text. */
    fun getRawEbId(): String = id.toString()

    /** The user's name and email from the session's user data, or null when it holds none of them. */
    fun getProfile(): Profile? {
        val profile = Profile(SyncSession.getUserData("first_name"), SyncSession.getUserData("last_name"),
            SyncSession.getUserData("email"))
        return profile.takeIf { it.firstName.isNotEmpty() || it.lastName.isNotEmpty() || it.email.isNotEmpty() }
    }

    /** A role of the user, by its name. */
    data class Role(val name: String)

    /** The user's name and email. */
    data class Profile(val firstName: String, val lastName: String, val email: String)
}

/** An id of the user in some system, under that system's key. */
open class ExternalId(val key: String, val value: String)

/** The backend's own id of the user: not an outside system's, so not reported as one. */
class InternalExternalId(key: String, value: String) : ExternalId(key, value)
