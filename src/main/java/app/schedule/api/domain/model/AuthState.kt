package app.schedule.api.domain.model

/**
 * The attendee's login state as seen by the schedule.
 */
enum class AuthState {
    NOT_AUTHENTICATED,
    REQUESTED,
    AUTHENTICATING,
    AUTHENTICATED
}
