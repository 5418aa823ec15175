package com.selbero.azimov.services

import com.pritelor.analytics2.domain.TrackEvent

/**
 * Logout carries no properties. Only the event name is sent.
 */
internal class LogoutEvent() : TrackEvent {

    override val properties: Map<String, Any?>
        get() = emptyMap()

    override val name: String
        get() = "eb_logout.v1"
}
