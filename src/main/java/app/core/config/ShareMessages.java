package app.core.config;

import com.selbero.azimov.Settings;

/**
 * The texts "tell a friend" shares the app with, from the event's settings; each may hold
 * {:key:} placeholders, and is "" when unset (the dialog then uses its default text).
 */
public final class ShareMessages {

    private ShareMessages() {
    }

    /** The text of a tweet about the app. */
    public static String getTwitterText() {
        return Settings.getStringOr("SEMANTICS_tell_a_friend_twitter_text", "");
    }

    /** The text of a message (mail, SMS...) about the app. */
    public static String getShareText() {
        return Settings.getStringOr("SEMANTICS_tell_a_friend_text", "");
    }

    /** The subject of a mail about the app. */
    public static String getShareSubject() {
        return Settings.getStringOr("SEMANTICS_tell_a_friend_subject", "");
    }
}
