package com.selbero.azimov.model

import java.util.Locale

/**
 * Canonical object type name: sessions, attendees, venues and entities get fixed short
 * names, everything else falls back to the object's lowercased [type].
 */
fun DataObject.canonicalType(): String = when (this) {
    is Session -> "session"
    is Attendee -> "attendee"
    is LinkedItem -> "venue"
    is Entity -> "entity"
    else -> type.lowercase(Locale.getDefault())
}
