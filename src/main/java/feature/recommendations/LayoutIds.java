package feature.recommendations;

import com.selbero.azimov.R;

/** Layout resource ids of the recommendation views, as R.layout holds them. */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int section_recommended = R.layout.section_recommended;
    public static final int header_matches = R.layout.header_matches;
    public static final int header_banner = R.layout.header_banner;
    public static final int match_cell = R.layout.match_cell;
}
