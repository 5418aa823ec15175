package core.model

/** The object types that identifiers get where nothing more special is known of an object. */
class ObjectIdentifierFactory {
    companion object {
        /** A plain session's type. */
        fun defaultType(): ObjectType = ObjectTypes.EVENT
    }
}
