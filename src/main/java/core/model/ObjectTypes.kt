package core.model

/** The object types that identify the app's objects (a session is an "event"). */
object ObjectTypes {
    @JvmField
    val EVENT = ObjectType("event")
}
