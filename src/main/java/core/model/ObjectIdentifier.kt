package core.model

/**
 * Names one object of the event: its [type] and its [id] (the object's serial as text). Two
 * identifiers of the same type and id are equal, so they serve as map keys and in sets.
 */
data class ObjectIdentifier(val type: ObjectType, val id: String)
