/*
 * Describes an analytics event: a name plus nullable parameter map.
 */
package app.sequence

interface AnalyticsPayload {
    val name: String
    val params: Map<String, Any?>?
}
