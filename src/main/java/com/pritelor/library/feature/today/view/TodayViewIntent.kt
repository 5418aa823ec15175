package com.pritelor.library.feature.today.view

import android.net.Uri
import app.actions.api.Action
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

    /** An action of a row was pressed, on the carousel or on the list ([filter]). */
    data class ActionClicked(val action: Action, val filter: Filter) : TodayViewIntent()

    /** Run [action] as [override] has it (a take-over's result, or the action itself). */
    data class ExecuteAction(val action: Action, val override: Action, val filter: Filter) : TodayViewIntent()

    /** Where on the screen an action was pressed. */
    sealed class Filter {
        object Carousel : Filter()
        object List : Filter()

        companion object
    }
}
