package g.c.h;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;

/**
 * The live stream's placeholder titles: each is the string resource of its name, unless the
 * setting of the same name holds another text.
 */
public final class e_2 {

    private e_2() {
    }

    /** The title shown in place of the stream when no user is signed in. */
    public static String o2() {
        return Settings.getStringOr("session_live_stream_login_required", Controller.getContext().getString(R.string.session_live_stream_login_required));
    }

    /** The title shown in place of the stream before the session starts. */
    public static String n2() {
        return Settings.getStringOr("session_live_stream_not_opened_yet", Controller.getContext().getString(R.string.session_live_stream_not_opened_yet));
    }
}
