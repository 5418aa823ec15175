package app.registration.push

import core.model.ObjectIdentifier
import com.app.core.model.ObjectIdentifierFactory
import app.data.util.SessionTypes
import com.selbero.azimov.model.SessionModel

internal object SessionSerialProvider : (ObjectIdentifier) -> String? {

    override fun invoke(objectIdentifier: ObjectIdentifier): String? {
        val sessionTypes = setOf(
            ObjectIdentifierFactory.Companion.sessionType(),
            SessionTypes.privateSession,
            SessionTypes.inviteSession
        )

        // Any type outside these three yields null before a lookup is tried.
        val key = objectIdentifier.id.takeIf { sessionTypes.contains(objectIdentifier.type) }
        // Null when the id isn't a Long, such as "abc", or the serial is blank.
        return key?.toLongOrNull()?.let(::SessionModel)?.originalSerial()?.takeUnless(CharSequence::isNullOrBlank)
    }
}
