/*
 * Reads the meeting top-right label from Settings on each access, passing a key and a string
 * resource.
 */
package g.c.o.a.e.semantics

import com.selbero.azimov.R
import com.selbero.azimov.Settings

class MeetingTopRightSettings : TopRightTextSource {
    override val topRightText: String
        get() = Settings.getStringRes(
            "SEMANTICS_meetings_top_right_text",
            R.string.SEMANTICS_meetings_top_right_text,
        )
}
