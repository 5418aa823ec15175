package com.pritelor.library.feature.schedule.analytics

import app.sequence.AnalyticsPayload

/**
 * The analytics event of the sign-in button on the empty My Agenda page being tapped.
 */
class AgendaLoginButton : AnalyticsPayload {
    override val name = "agenda_login_button.v1"
    override val params: Map<String, Any?>? = null
}
