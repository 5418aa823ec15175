package com.selbero.azimov.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;

/**
 * Finds the app's resources by type and name, and makes drawables from resource ids.
 */
public final class ButtonBinder {

    private ButtonBinder() {
    }

    /**
     * The id of the resource of that type ("drawable", "string", "bool", ...) and name in the
     * app's package, or 0 when there is none.
     */
    public static int getIdentifier(String type, String name) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
            return 0;
        }
        Context context = Controller.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Same as {@link #getIdentifier(String, String)}: the resource's id, or 0 when there is none. */
    public static int resolveResourceId(String type, String name) {
        return getIdentifier(type, name);
    }

    /** The drawable with that id, or null for id 0 or an id that names no drawable. */
    public static Drawable createDrawable(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Same as {@link #bind(View, Drawable)}. */
    public static void setBackground(View view, Drawable background) {
        bind(view, background);
    }

    /** Sets the view's background; a null view or background leaves things as they are. */
    public static void bind(View view, Drawable background) {
        if (view == null || background == null) {
            return;
        }
        view.setBackground(background);
    }

    /** The app's drawable of that name, or null when it has none (a picture's URL names none). */
    public static Drawable loadDrawable(Context context, String name) {
        return createDrawable(context, getIdentifier("drawable", name));
    }
}
