package core.model

/**
 * The object types that the app's code names.
 */
class ObjectIdentifierFactory {

    companion object {
        /** The type of the event database's sessions (the "event" table), as the registrations name it. */
        fun sessionType() = ObjectType("session")

        /** A plain session's type, where nothing more special is known of an object. */
        fun defaultType(): ObjectType = ObjectTypes.EVENT

        /** The type of a session whose type row names no special type: a plain session's. */
        val unknownType: ObjectType
            get() = defaultType()
    }
}
