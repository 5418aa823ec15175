package app.sequence

/**
 * This is an event name with optional parameters. getParams may return null rather than an empty
 * map.
 */
interface AnalyticsPayload {
    fun getName(): String
    fun getParams(): Map<String, Any>?
}
