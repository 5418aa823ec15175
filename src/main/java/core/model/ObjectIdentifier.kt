package core.model

/**
 * Names one record of the event database: its object type and its id.
 */
data class ObjectIdentifier(val type: ObjectType, val id: String)
