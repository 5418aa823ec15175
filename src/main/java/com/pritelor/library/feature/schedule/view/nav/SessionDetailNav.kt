package com.pritelor.library.feature.schedule.view.nav

import core.model.ObjectIdentifier

/**
 * Opens the details page of a session row's session.
 */
fun interface SessionDetailNav {
    fun openSession(id: ObjectIdentifier)
}
