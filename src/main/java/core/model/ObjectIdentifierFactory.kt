package core.model

/**
 * The object types that the app's code names.
 */
class ObjectIdentifierFactory {

    companion object {
        /** The type of the event database's sessions (the "event" table). */
        fun sessionType() = ObjectType("session")
    }
}
