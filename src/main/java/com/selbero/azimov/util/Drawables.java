package com.selbero.azimov.util;

import android.graphics.drawable.Drawable;

import com.selbero.azimov.model.ActionBarIcons;

/**
 * Drawables that an event's theme may replace by name.
 */
public final class Drawables {

    /** Gives the drawable to use when the theme has none of that name. */
    public interface Fallback {
        Drawable get();
    }

    private Drawables() {
    }

    /**
     * @return the event's theme image of that name, or else the fallback's drawable
     */
    public static Drawable fromNameOrDefault(String name, Fallback fallback) {
        Drawable themed = ActionBarIcons.findDrawable(name, true);
        return themed != null ? themed : fallback.get();
    }
}
