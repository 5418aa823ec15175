package com.selbero.azimov.model;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.ConfigStore;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The event's theme: the action-bar icon images that the event database holds (table
 * "theme_images": name, image BLOB), loaded into memory once the database is open, and the theme's
 * colours, texts, sizes and numbers, each a resource that the setting of the same name may
 * override.
 */
public final class ActionBarIcons {

    private static final String TAG = "ActionBarIcons";

    private static final String TABLE = "theme_images";
    private static final String NAME_COLUMN = "name";
    private static final String IMAGE_COLUMN = "image";

    /** The loaded images by lower-case name; replaced whole by each load. */
    private static volatile Map<String, Bitmap> icons = Collections.emptyMap();

    /** The one instance, through which callers reach {@link #icon(int)}. */
    public static final ActionBarIcons instance = new ActionBarIcons();

    private ActionBarIcons() {
    }

    /** The drawable resource as the theme has it (see {@link #getDrawable(Context, int)}). */
    public Icon icon(int drawableResId) {
        return new Icon(drawableResId);
    }

    /** A drawable resource whose theme image is looked up when asked for. */
    public static final class Icon {
        private final int resId;

        Icon(int resId) {
            this.resId = resId;
        }

        /** The theme's image named like the resource, else the resource; null when neither is there. */
        public Drawable drawable() {
            return getDrawable(Controller.getContext(), resId);
        }
    }

    /**
     * Reads the theme's images off the main thread, then calls back on the main thread: true
     * once they are in memory (also when the event has no image table), false when no event
     * database is open or reading failed.
     */
    public static void loadIcons(BooleanCallback callback) {
        BackgroundExecutor.getInstance().execute(() -> {
            boolean loaded;
            try {
                loaded = readIcons();
            } catch (RuntimeException e) {
                Logger.warn(TAG, "Unable to load the theme images", e);
                loaded = false;
            }
            final boolean result = loaded;
            if (callback != null) {
                AdvertisingUtils.runOnMain(() -> callback.onResult(result));
            }
        });
    }

    private static boolean readIcons() {
        ConfigStore store = AppContext.getConfigStore();
        SQLiteDatabase db = store != null ? store.getDatabase() : null;
        if (db == null || !db.isOpen()) {
            return false;
        }
        Map<String, Bitmap> images = new HashMap<>();
        if (ConfigStore.isEnabled(AppContext.getContext(), TABLE)) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE, new String[]{NAME_COLUMN, IMAGE_COLUMN}, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    byte[] data = cursor.isNull(1) ? null : cursor.getBlob(1);
                    if (!AdvertisingUtils.isUsable(name) || data == null || data.length == 0) {
                        continue;
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        Logger.warn(TAG, "Theme image " + name + " is not an image");
                        continue;
                    }
                    images.put(name.trim().toLowerCase(Locale.US), bitmap);
                }
            } finally {
                CursorUtils.close(cursor);
            }
        }
        icons = Collections.unmodifiableMap(images);
        return true;
    }

    /**
     * The theme image of that name (case does not matter), or null when the event has none.
     *
     * @param densityScaled true to size the image for the screen's density, false to keep its
     *                      pixels as they are
     */
    public static Drawable findDrawable(String name, boolean densityScaled) {
        Bitmap bitmap = TextUtils.isEmpty(name) ? null : icons.get(name.trim().toLowerCase(Locale.US));
        if (bitmap == null) {
            return null;
        }
        Resources resources = Controller.getContext().getResources();
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        if (!densityScaled) {
            drawable.setTargetDensity(bitmap.getDensity());
        }
        return drawable;
    }

    /**
     * The drawable resource, unless the event has a theme image named like the resource (for
     * example "menudrawer_home_icon"); null when neither is there.
     */
    public static Drawable getDrawable(Context context, int drawableResId) {
        Drawable themed = findDrawable(context.getResources().getResourceEntryName(drawableResId), true);
        return themed != null ? themed : ButtonBinder.createDrawable(context, drawableResId);
    }

    /** Tints the icon (when there is one) with the colour resource's value, as getColor gives it. */
    public static void tint(Context context, Drawable icon, int colorResId) {
        if (icon != null) {
            icon.mutate().setTint(getColor(context, colorResId));
        }
    }

    /** Tints the icon (when there is one) with the colour the theme attribute names. */
    public static void tintDrawable(Context context, Drawable icon, int attr) {
        if (icon != null) {
            icon.mutate().setTint(resolveColor(context, attr));
        }
    }

    /**
     * The colour resource's value, unless the setting named like the resource (for example
     * "interstitial_skip_bgColor") holds a colour such as "#FF0000" or "#80FF0000".
     */
    public static int getColor(Context context, int colorResId) {
        Resources resources = context.getResources();
        String configured = Settings.getString(resources.getResourceEntryName(colorResId));
        if (!TextUtils.isEmpty(configured)) {
            try {
                return Color.parseColor(configured.trim());
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "Not a colour: " + configured);
            }
        }
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * The colour that a theme attribute names in the context's theme, or 0 when it names none.
     */
    public static int resolveColor(Context context, int attr) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId != 0 ? androidx.core.content.ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /**
     * The colour the setting of the given name holds (such as "#FF0000"), else, when fromResource,
     * the colour resource of that name; 0 when neither is there.
     */
    public static int resolveColor(Context context, String key, boolean fromResource) {
        String configured = Settings.getString(key);
        if (!TextUtils.isEmpty(configured)) {
            try {
                return Color.parseColor(configured.trim());
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "Not a colour: " + configured);
            }
        }
        int id = fromResource ? context.getResources().getIdentifier(key, "color", context.getPackageName()) : 0;
        return id != 0 ? ContextCompat.getColor(context, id) : 0;
    }

    /** The setting's text, or else the string resource of the same name; null when neither is there. */
    public static String getString(String key) {
        return Settings.getString(key);
    }

    /**
     * The setting's number, or else the dimension resource's number in its own unit (14 for
     * "14sp"), ready for TextView.setTextSize; 0 when neither is there.
     */
    public static float getDimension(String key, int dimenResId) {
        Float configured = Settings.getFloat(key, null);
        if (configured != null) {
            return configured;
        }
        try {
            TypedValue value = new TypedValue();
            Controller.getContext().getResources().getValue(dimenResId, value, true);
            if (value.type == TypedValue.TYPE_DIMENSION) {
                return TypedValue.complexToFloat(value.data);
            }
            if (value.type == TypedValue.TYPE_FLOAT) {
                return value.getFloat();
            }
            return value.data;
        } catch (Resources.NotFoundException e) {
            Logger.warn(TAG, "No dimension resource for " + key, e);
            return 0f;
        }
    }

    /** The setting's number, or else the integer resource's value; 0 when neither is there. */
    public static int getInt(String key, int integerResId) {
        int def;
        try {
            def = Controller.getContext().getResources().getInteger(integerResId);
        } catch (Resources.NotFoundException e) {
            Logger.warn(TAG, "No integer resource for " + key, e);
            def = 0;
        }
        Integer value = Settings.getInteger(key, def);
        return value != null ? value : def;
    }

    /**
     * A background taken from a theme attribute: {@link #forContext(Context)}, then
     * {@link #setResource(int)} with the attribute, then {@link #build()} resolves it in the
     * context's theme into a drawable (a colour value becomes a ColorDrawable).
     */
    /** Extra line spacing from a dimension resource, in pixels. */
    public static final class LineSpacing {

        private final Context context;
        private int dimenResId;

        private LineSpacing(Context context) {
            this.context = context;
        }

        public static LineSpacing from(Context context) {
            return new LineSpacing(context);
        }

        public LineSpacing setDimension(int dimenResId) {
            this.dimenResId = dimenResId;
            return this;
        }

        /** The spacing, 0 without a dimension. */
        public float getValue() {
            return dimenResId == 0 ? 0f : context.getResources().getDimension(dimenResId);
        }
    }

    public static final class ButtonStyle {

        private final Context context;
        private int attrResId;
        private String name;
        private int highlightColorRes;

        private ButtonStyle(Context context) {
            this.context = context;
        }

        /** A style resolved against the theme of this context (may be null: builds no background). */
        public static ButtonStyle forContext(Context context) {
            return new ButtonStyle(context);
        }

        /** Same as {@link #forContext(Context)}. */
        public static ButtonStyle from(Context context) {
            return forContext(context);
        }

        /** A style for the theme image of that name, in the app's context. */
        public static ButtonStyle named(String name) {
            return forContext(Controller.getContext()).setName(name);
        }

        /** A background that shows this colour resource while pressed, and nothing otherwise. */
        public ButtonStyle highlight(int colorResId) {
            this.highlightColorRes = colorResId;
            return this;
        }

        /** The theme image that, when the event has it, is the background before the resource. */
        public ButtonStyle setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * The theme attribute, such as R.attr.default_main_bg, that holds the background, or a
         * drawable resource such as R.drawable.actionbar_bg.
         */
        public ButtonStyle setResource(int attrResId) {
            this.attrResId = attrResId;
            return this;
        }

        /**
         * The named theme image if the event has it; else the drawable resource, or the
         * attribute's background in the context's theme; null when there is no context, the theme
         * does not set the attribute, or its value is neither a colour nor a drawable.
         */
        public Drawable build() {
            if (highlightColorRes != 0 && context != null) {
                android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
                states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ContextCompat.getColor(context, highlightColorRes)));
                states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
                return states;
            }
            Drawable themed = findDrawable(name, true);
            if (themed != null) {
                return themed;
            }
            if (context == null || attrResId == 0) {
                return null;
            }
            if (!"attr".equals(context.getResources().getResourceTypeName(attrResId))) {
                return ButtonBinder.createDrawable(context, attrResId);
            }
            TypedValue value = new TypedValue();
            if (!context.getTheme().resolveAttribute(attrResId, value, true)) {
                return null;
            }
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return new ColorDrawable(value.data);
            }
            if (value.resourceId == 0) {
                // set to @null
                return null;
            }
            // a reference: a drawable or colour resource
            Drawable drawable = ButtonBinder.createDrawable(context, value.resourceId);
            if (drawable == null) {
                Logger.warn(TAG, "No background for theme attribute " + attrResId);
            }
            return drawable;
        }
    }

    /** The file name of a path or link: what follows its last "/" (e.g. "intro.mp4" for "videos/intro.mp4"). */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The theme setting's flag (e.g. "THEME_DETAIL_SECTION_..._ENABLED"), or the default when unset. */
    public static boolean getThemeBoolean(String key, boolean defaultValue) {
        Boolean value = Settings.getBoolean(key, defaultValue);
        return value != null ? value : defaultValue;
    }

    /** The style the theme setting of the name points to (a style resource name), else the default. */
    public static int resolveStyle(Context context, String name, int defaultStyle) {
        String style = Settings.getStringOr(name, "");
        int id = style.isEmpty() ? 0 : context.getResources().getIdentifier(style, "style", context.getPackageName());
        return id != 0 ? id : defaultStyle;
    }

    /** A size in pixels, from a dimension resource. */
    public static final class Size {
        private final Context context;
        private int pixels;

        private Size(Context context) {
            this.context = context;
        }

        public static Size with(Context context) {
            return new Size(context);
        }

        public Size dimen(int dimenResId) {
            pixels = context.getResources().getDimensionPixelSize(dimenResId);
            return this;
        }

        public int get() {
            return pixels;
        }
    }

    /** A text size in sp: the setting of the key, else the dimension resource's. */
    public static float readFloat(String key, int dimenResId) {
        Resources resources = Controller.getContext().getResources();
        float def = resources.getDimension(dimenResId) / resources.getDisplayMetrics().scaledDensity;
        try {
            return Float.parseFloat(Settings.getStringOr(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The integer resource's value (a typeface style such as Typeface.BOLD), unless the setting named like it holds one. */
    public static int getStyle(int integerResId) {
        return getInt(Controller.getContext().getResources().getResourceEntryName(integerResId), integerResId);
    }

    /**
     * A colour of the event's theme: {@link #forContext(Context)}, then {@link #set(int)} with a
     * colour resource, then {@link #resolve()} gives the colour as {@link #getColor} reads it, or
     * null when the app has no such colour.
     */
    public static final class ThemeColorResolver {

        private final Context context;
        private int colorResId;

        private ThemeColorResolver(Context context) {
            this.context = context;
        }

        public static ThemeColorResolver forContext(Context context) {
            return new ThemeColorResolver(context);
        }

        public static ThemeColorResolver from(Context context) {
            return forContext(context);
        }

        public ThemeColorResolver set(int colorResId) {
            this.colorResId = colorResId;
            return this;
        }

        private int attrResId;

        /** A colour resource, or a theme attribute that names the colour. */
        public ThemeColorResolver setColorRes(int attrResId) {
            this.attrResId = attrResId;
            return this;
        }

        /** The colour, 0 when there is none. */
        public int resolveInt() {
            Integer color = resolve();
            return color == null ? 0 : color;
        }

        public Integer resolve() {
            if (attrResId != 0 && !"attr".equals(context.getResources().getResourceTypeName(attrResId))) {
                colorResId = attrResId;
            } else if (attrResId != 0) {
                TypedValue value = new TypedValue();
                if (!context.getTheme().resolveAttribute(attrResId, value, true)) {
                    return null;
                }
                return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
            }
            try {
                return getColor(context, colorResId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
    }

    /**
     * A value of the event's style: {@link #forContext(Context)}, then {@link #select(int)} with
     * an integer or dimension resource, then its value, unless the setting named like the
     * resource holds one.
     */
    public static final class StyleResolver {

        private final Context context;
        private int resId;

        private StyleResolver(Context context) {
            this.context = context;
        }

        public static StyleResolver forContext(Context context) {
            return new StyleResolver(context);
        }

        public StyleResolver select(int resId) {
            this.resId = resId;
            return this;
        }

        /** The integer resource's value. */
        public int intValue() {
            return getInt(context.getResources().getResourceEntryName(resId), resId);
        }

        /** The dimension in its own unit (14 for "14sp"). */
        public Float dimension() {
            return getDimension(context.getResources().getResourceEntryName(resId), resId);
        }

        /** The dimension (in dp) in pixels. */
        public int pixelValue() {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension(), context.getResources().getDisplayMetrics()));
        }
    }

    /** The setting's number (a style value such as a column count or padding), or else def. */
    public static int getStyleInt(String key, int def) {
        Integer value = Settings.getInteger(key, def);
        return value != null ? value : def;
    }
}
