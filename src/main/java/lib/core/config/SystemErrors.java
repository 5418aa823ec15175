package lib.core.config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;

/**
 * The texts of system-level prompts (why a permission is asked for). Each is the string resource
 * of its name, unless the setting of the same name holds another text.
 */
public final class SystemErrors {

    private SystemErrors() {
    }

    /** Why the app asks to write to the calendar (to add sessions and their reminders). */
    public static String getWriteCalendarMessage() {
        return text("permission_write_calendar_message", R.string.permission_write_calendar_message);
    }

    /** Why the app asks to read the calendar (to show where a session was added). */
    public static String getReadCalendarMessage() {
        return text("permission_read_calendar_message", R.string.permission_read_calendar_message);
    }

    private static String text(String name, int resId) {
        return Settings.getStringOr(name, Controller.getContext().getString(resId));
    }
}
