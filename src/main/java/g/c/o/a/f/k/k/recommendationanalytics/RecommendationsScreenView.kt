/*
 * Describes a recommendations screen for analytics. The screen name is rebuilt from the navigation
 * arguments on every read, the path and title come straight from those arguments, and the activity
 * is held only through a weak reference.
 */
package g.c.o.a.f.k.k.recommendationanalytics

import android.app.Activity
import app.sequence.ScreenInfo
import com.selbero.azimov.analytics.MessageArguments
import java.lang.ref.WeakReference

class RecommendationsScreenView(
        private val nav: MessageArguments,
        private val weakActivity: WeakReference<Activity>
) : ScreenInfo {

    override val name: String get() {
        return buildEventName()
    }

    override val activity: WeakReference<Activity> get() {
        return weakActivity
    }

    /**
     * A new empty map is returned on every read, so this screen reports no extra parameters.
     */
    override val params: Map<String, Any> get() {
        return LinkedHashMap()
    }

    override val path: String get() {
        return nav.toPath(false)
    }

    override val title: String? get() {
        return nav.title
    }

    private fun buildEventName(): String {
        val sb = StringBuilder()
        // prepend the event name based on type
        val subTypeString = nav.getParameter("sub_type")
        if (subTypeString.isNotEmpty() && subTypeString.startsWith("et_")) {
            // Keeps the text after the first underscore and turns the remaining underscores into
            // spaces. For example, "et_speaker_group" gives "speaker group recommendations".
            val name = subTypeString.substring(subTypeString.indexOf("_") + 1)
            sb.append(name.replace("_", " "))
        } else {
            // Known short object types map to readable words. Any other value, including an empty
            // one, is used as it is, so "x" gives "x recommendations".
            sb.append(
                    when (nav.getParameter("obj_types")) {
                        "a" -> "attendee"
                        "e" -> "session"
                        "et" -> "entity"
                        else -> nav.getParameter("obj_types")
                    }
            )
        }

        // append "recommendations" to event
        sb.append(" recommendations")

        return sb.toString()
    }
}
