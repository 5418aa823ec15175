/*
 * Finds the external serial for a session identifier. Only the three session types qualify, and
 * the id must parse as a Long. A null or blank serial becomes null.
 */
package app.registration.push

import core.model.ObjectIdentifier
import core.model.ObjectIdentifierFactory
import app.data.util.inviteSession
import app.data.util.privateSession
import com.selbero.azimov.model.Session as SessionModel

internal object SessionSerialProvider : (ObjectIdentifier) -> String? {

    override fun invoke(objectIdentifier: ObjectIdentifier): String? {
        val sessionTypes = setOf(
            ObjectIdentifierFactory.Companion.sessionType(),
            privateSession,
            inviteSession
        )

        val key = objectIdentifier.id.takeIf { sessionTypes.contains(objectIdentifier.type) }
        // For example, id "abc" fails toLongOrNull, so null comes back before any Session is
        // built.
        return key?.toLongOrNull()?.let(::SessionModel)?.originalSerial()?.takeUnless(CharSequence::isNullOrBlank)
    }
}
