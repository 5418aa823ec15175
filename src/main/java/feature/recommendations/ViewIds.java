package feature.recommendations;

import com.selbero.azimov.R;

/** View ids that the recommendation views look up, as R.id holds them. */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int tv_title = R.id.tv_title;
    public static final int iv_recommended = R.id.iv_recommended;
}
