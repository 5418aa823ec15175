package core.model

/**
 * The kind of an object by its type name ("session", "private_session", "invite_session",
 * "entity", "venue", "attendee"...). Two types with the same name are equal.
 */
data class ObjectType(val name: String)
