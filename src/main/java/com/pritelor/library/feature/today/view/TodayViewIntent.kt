package com.pritelor.library.feature.today.view

import android.net.Uri
import app.schedule.api.domain.model.AuthState

/**
 * What the user asked for on the Today screen, handed from its views to the screen.
 */
sealed class TodayViewIntent {
    /** Open [uri] in the app's navigation. */
    data class OpenUriIntent(val uri: Uri) : TodayViewIntent()

    /** Ask for the attendee login state to move to [authState] (e.g. REQUESTED: sign in). */
    data class RequestIntent(val authState: AuthState) : TodayViewIntent()

    /** The attendee login state became [authState]. */
    data class AuthStateChanged(val authState: AuthState) : TodayViewIntent()
}
