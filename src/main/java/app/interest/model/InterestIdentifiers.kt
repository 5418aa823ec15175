/*
 * Converts between data objects and object identifiers. A data object becomes a type name plus its
 * id as text, and an identifier maps back to a data object by type name if its id parses as a
 * Long.
 */
package app.interest.model

import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Entity
import com.selbero.azimov.model.LinkedItem
import com.selbero.azimov.model.Session
import com.selbero.azimov.model.canonicalType as canonicalTypeName
import core.model.ObjectIdentifier
import core.model.ObjectType

fun DataObject.asObjectIdentifier(typeName: String?): ObjectIdentifier {
    return ObjectIdentifier(
        ObjectType(typeName ?: canonicalTypeName()),
        id.toString()
    )
}

fun ObjectIdentifier.asDataObject(): DataObject? {
    val objectId = id.toLongOrNull() ?: return null

    // Three session type names all map to Session, so a round trip can lose the original name.
    // Unknown names give null.
    return when (type.name) {
        "entity" -> Entity(objectId)
        "private_session",
        "invite_session",
        "session" -> Session(objectId)
        "venue" -> LinkedItem(objectId)
        "attendee" -> Attendee(objectId)
        else -> null
    }
}
