package app.interest.model

import com.selbero.azimov.model.AppIdentity

/**
 * The legacy interests: the user database's favourites rows, kept under the participant's id (their
 * pid column, the selected event's app id as EventFavorites writes it).
 */
class LegacyInterestsSource(
    val participant: Participant = Participant(Participant.Id(AppIdentity.getAppId()))
) {
    class Participant(val id: Id) {
        class Id(val value: String)
    }
}
