/*
 * Turns an ObjectIdentifier into a DataObject. The id must parse as a Long and the type name picks
 * the class; for example id "42" with type "venue" gives LinkedItem(42), and id "abc" gives null.
 */
package app.schedule

import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Entity
import com.selbero.azimov.model.LinkedItem
import com.selbero.azimov.model.Session
import core.model.ObjectIdentifier

fun ObjectIdentifier.asDataObject(): DataObject? {
    return id.toLongOrNull()?.let { id ->
        when (type.name) {
            "entity" -> Entity(id)
            "venue" -> LinkedItem(id)
            "attendee" -> Attendee(id)
            "session" -> Session(id)
            else -> null
        }
    }
}
