package feature.recommendations;

import com.selbero.azimov.R;

/** Colour attributes of the recommendation screens, as R.attr holds them. */
public final class ColorIds {

    private ColorIds() {
    }

    public static final int colorAccent = R.attr.colorAccent;
}
