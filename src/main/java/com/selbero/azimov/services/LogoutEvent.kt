/*
 * Analytics payload for a logout, sent under a fixed versioned name with no parameters.
 */
package com.selbero.azimov.services

import app.sequence.AnalyticsPayload

internal class LogoutEvent() : AnalyticsPayload {

    override val params: Map<String, Any?>
        get() = emptyMap()

    override val name: String
        get() = "eb_logout.v1"
}
