package app.core.routing

import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.DetailsViewFragment

/**
 * The app's screens by navigation path, for [PathResolver]: each path's factory makes the
 * fragment that shows a navigation to it.
 */
object Screens {

    private val details = MessageArguments.FragmentFactory { DetailsViewFragment.newInstance(it) }

    /** The screen factories by path ("/event" for /event?serial=42). */
    @JvmStatic
    val factories: Map<String, MessageArguments.FragmentFactory> = mapOf(
        // an object's details page: session, index entity, venue, attendee
        "/event" to details,
        "/event_type" to details,
        "/venue" to details,
        "/attendee" to details
    )
}
