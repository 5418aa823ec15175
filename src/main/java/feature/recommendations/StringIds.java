package feature.recommendations;

import com.selbero.azimov.R;

/** String resource ids of the recommendation screens, as R.string holds them. */
public final class StringIds {

    private StringIds() {
    }

    public static final int login = R.string.login;
    public static final int btn_link_badge = R.string.btn_link_badge;
    public static final int attendee_my_profile_settings = R.string.attendee_my_profile_settings;
    public static final int ADD_TAGS = R.string.ADD_TAGS;
}
