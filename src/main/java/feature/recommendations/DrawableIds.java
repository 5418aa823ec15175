package feature.recommendations;

import com.selbero.azimov.R;

/** Drawable resource ids of the recommendation screens, as R.drawable holds them. */
public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int attendee_list_login = R.drawable.attendee_list_login;
    public static final int link_badge = R.drawable.link_badge;
    public static final int networking_tags = R.drawable.networking_tags;
    public static final int matches_banner_header_bg = R.drawable.matches_banner_header_bg;
}
