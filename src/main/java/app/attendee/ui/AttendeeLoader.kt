package app.attendee.ui

import android.app.Activity
import app.recommend.filter.MatchObjectType
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.services.AppSettings

/**
 * Loads the attendee an attendees' matches list is for: the signed-in attendee ("a" filters
 * only), while their profile shows in the attendee list.
 */
class AttendeeLoader(
    private val activity: Activity,
    private val navigation: MessageArguments,
    private val eventId: String?,
    private val filters: List<MatchObjectType>,
) {

    /** The signed-in attendee, or null when nobody is signed in, their profile is hidden or the list is not of attendees. */
    fun load(): DataObject? =
        if (filters.any { it.type == "a" } && AppSettings.getInstance().isProfileVisible) AppSettings.getInstance().currentUser else null
}
