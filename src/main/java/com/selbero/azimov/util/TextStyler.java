package com.selbero.azimov.util;

import android.content.Context;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/**
 * Applies text appearance styles to text views.
 */
public final class TextStyler {

    private final Context context;

    private TextStyler(Context context) {
        this.context = context;
    }

    public static TextStyler with(Context context) {
        return new TextStyler(context);
    }

    /** Applies the text appearance style resource to the view; 0 leaves it as it is. */
    public TextStyler applyStyle(TextView view, int styleResId) {
        if (view != null && styleResId != 0) {
            TextViewCompat.setTextAppearance(view, styleResId);
        }
        return this;
    }
}
