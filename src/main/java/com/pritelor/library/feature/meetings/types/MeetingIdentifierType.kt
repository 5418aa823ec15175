package com.pritelor.library.feature.meetings.types

import core.model.ObjectType

/**
 * The object type of the attendee's meetings ("meeting", the table they are kept in), the type of
 * their ObjectIdentifiers.
 */
object MeetingIdentifierType {
    private val TYPE = ObjectType("meeting")

    @JvmStatic
    fun getType(): ObjectType = TYPE
}
