package app.core.routing

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.DetailsViewFragment
import com.selbero.azimov.fragments.EventListFragment3

/**
 * The app's screens by navigation path, for [PathResolver]: each path's factory makes the
 * fragment that shows a navigation to it.
 */
object Screens {

    private val details = MessageArguments.FragmentFactory { DetailsViewFragment.newInstance(it) }

    /** A new fragment of the class, with the navigation as its "navigation" argument. */
    private fun screen(type: Class<out Fragment>) = MessageArguments.FragmentFactory { arguments ->
        type.newInstance().apply { setArguments(Bundle().apply { putParcelable("navigation", arguments.navigation) }) }
    }

    /** The screen factories by path ("/event" for /event?serial=42). */
    @JvmStatic
    val factories: Map<String, MessageArguments.FragmentFactory> = mapOf(
        // an object's details page: session, index entity, venue, attendee
        "/event" to details,
        "/event_type" to details,
        "/venue" to details,
        "/attendee" to details,
        // the sessions of an event category (event_ref), under their day headers
        "/sessions" to screen(EventListFragment3::class.java)
    )
}
