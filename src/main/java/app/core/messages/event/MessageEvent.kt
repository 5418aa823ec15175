package app.core.messages.event

import app.sequence.AnalyticsPayload

/**
 * The analytics event of a push inbox message opened: its id, whether it has expired and whether
 * it was read before.
 */
class MessageEvent(val messageId: String?, val expired: Boolean, val read: Boolean) : AnalyticsPayload {
    override val name = "push_message_view"
    override val params = mapOf("message_id" to messageId, "expired" to expired, "read" to read)
}
