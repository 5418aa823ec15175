package app.core.routing.result

/**
 * What a service call gave back: whether it succeeded, and the values it produced by name (a
 * path's resolution gives "fragment" and "rawPath").
 */
class ServiceResult @JvmOverloads constructor(
    val status: Status,
    val data: Map<String, Any?> = emptyMap()
) {
    /** How the call ended. */
    enum class Status {
        SUCCESS,
        FAILURE
    }
}
