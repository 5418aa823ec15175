package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.TextView;

import com.selbero.azimov.Settings;

/**
 * The app's custom font: font files in the app's assets that the settings CONFIG_font_normal,
 * CONFIG_font_bold, CONFIG_font_italic and CONFIG_font_bold_italic name (e.g. "fonts/Lato.ttf"),
 * applied to text views for the style they show. Without such a setting the views keep the
 * system font.
 */
public final class FontManager {

    private static final String[] KEYS = {
            "CONFIG_font_normal", "CONFIG_font_bold", "CONFIG_font_italic", "CONFIG_font_bold_italic"
    };

    private static FontManager instance;

    private final Context context;

    /** Loaded typefaces by style; a style whose file is missing or unreadable maps to null. */
    private final SparseArray<Typeface> typefaces = new SparseArray<>();

    private FontManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    /**
     * Gives the view the custom font for the style it shows now; without one it is left as is.
     */
    public void applyFont(TextView view) {
        Typeface current = view.getTypeface();
        applyTypeface(view, current != null ? current.getStyle() : Typeface.NORMAL, true);
    }

    /**
     * Gives the view the custom font for the style.
     *
     * @param deriveStyle true to make the style from the normal font when it has no file of its
     *                    own
     * @return true when the view got a custom font, false when there is none for the style
     */
    public boolean applyTypeface(TextView view, int style, boolean deriveStyle) {
        Typeface typeface = getTypeface(style);
        if (typeface == null && deriveStyle && style != Typeface.NORMAL) {
            Typeface normal = getTypeface(Typeface.NORMAL);
            typeface = normal != null ? Typeface.create(normal, style) : null;
        }
        if (typeface == null) {
            return false;
        }
        view.setTypeface(typeface);
        return true;
    }

    private synchronized Typeface getTypeface(int style) {
        if (style < 0 || style >= KEYS.length) {
            return null;
        }
        if (typefaces.indexOfKey(style) < 0) {
            typefaces.put(style, load(Settings.getString(KEYS[style])));
        }
        return typefaces.get(style);
    }

    private Typeface load(String asset) {
        if (TextUtils.isEmpty(asset)) {
            return null;
        }
        try {
            return Typeface.createFromAsset(context.getAssets(), asset.trim());
        } catch (RuntimeException e) {
            Logger.warn("FontManager", "No font " + asset, e);
            return null;
        }
    }
}
