/*
 * Holds each view id the recommendation views look up as a field of this class, each set once from
 * R.id when the class loads; the class only carries these values and has no instances.
 */
package feature.recommendations;

import com.selbero.azimov.R;

/** View ids that the recommendation views look up, as R.id holds them. */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int tv_title = R.id.tv_title;
    public static final int iv_recommended = R.id.iv_recommended;
    public static final int empty_title = R.id.empty_title;
    public static final int empty_subtitle = R.id.empty_subtitle;
    /**
     * The field name differs from its resource here (empty_picture holds R.id.empty_icon) and for
     * btn_utility below (R.id.empty_button), so searching by resource name misses these two
     * fields.
     */
    public static final int empty_picture = R.id.empty_icon;
    public static final int btn_utility = R.id.empty_button;
    public static final int txt_instructions_title = R.id.txt_instructions_title;
    public static final int iv_image = R.id.iv_image;
    public static final int favorite = R.id.favorite;
    public static final int tv_time = R.id.tv_time;
    public static final int tv_subtitle = R.id.tv_subtitle;
    public static final int tv_venue = R.id.tv_venue;
    public static final int tv_phrase = R.id.tv_phrase;
    public static final int iv_rating = R.id.iv_rating;
}
