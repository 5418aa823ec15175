package g.c.o.a.e.semantics

import app.core.library.feature.meetings.R
import com.selbero.azimov.Settings

class MeetingTopRightSettings : TopRightTextSource {
    /**
     * The getter reads Settings on every access, so nothing is cached between binds.
     */
    override val topRightText: String
        get() = Settings.getString(
            "SEMANTICS_meetings_top_right_text",
            R.string.SEMANTICS_meetings_top_right_text,
        )
}
