package com.selbero.azimov.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.objecttype.HeaderStyle;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;

/**
 * Styling helpers that give the app's views the event's theme.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Gives every text in the view's tree (labels, inputs, check boxes) the form text colour: the
     * create_account_field_textColor resource, or the setting of that name.
     */
    public static void applyStyle(View view) {
        if (view == null) {
            return;
        }
        int color = ActionBarIcons.getColor(view.getContext(), R.color.create_account_field_textColor);
        applyTextColor(view, color);
    }

    /** View.VISIBLE when visible, else View.GONE. */
    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    private static void applyTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i), color);
            }
        }
    }

    /**
     * Gives a list screen the theme of the activity it shows in: the screen background
     * (R.attr.default_main_bg) behind the list.
     *
     * @param withBackground false to leave the list's own background
     */
    public static void applyNavigationTheme(Activity activity, ListView list, boolean withBackground) {
        if (activity == null || list == null || !withBackground) {
            return;
        }
        ButtonBinder.bind(list, ActionBarIcons.ButtonStyle.forContext(activity)
                .setResource(R.attr.default_main_bg)
                .build());
    }

    /** Shows the HTML text in the view, formatted; empty text hides the view. */
    public static void setHtml(String html, TextView view) {
        view.setText(TextUtils.isEmpty(html) ? "" : android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_COMPACT));
        view.setVisibility(TextUtils.isEmpty(html) ? View.GONE : View.VISIBLE);
    }

    /** The view a snackbar shows over for a screen: the screen's own view. */
    public static View getSnackbarBackground(View screen) {
        return screen;
    }

    /** The kinds of object a placeholder picture is drawn for. */
    public enum IconType {
        EVENT, INDEX, VENUE, ATTENDEE, GENERIC
    }

    /**
     * The colour of a text such as "#FF0000", "#80FF0000" or "FF0000"; null when the text is
     * empty or no colour.
     */
    public static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            Logger.warn("DrawableUtils", "Not a colour: " + color);
            return null;
        }
    }

    /**
     * The picture shown for an object of the type while its own loads, or when it has none: the
     * event's theme image or the drawable named "placeholder_" and the type ("placeholder_venue"),
     * else a plain grey square.
     */
    public static Drawable getIcon(Context context, IconType type) {
        return getPlaceholder(context, type, "");
    }

    /**
     * As {@link #getIcon(Context, IconType)}, with the picture's name prefixed by the screen's
     * prefix ("details_placeholder_event") when the event or the app has one of that name.
     */
    public static Drawable getPlaceholder(Context context, IconType type, String prefix) {
        String name = "placeholder_" + type.name().toLowerCase(java.util.Locale.US);
        if (!TextUtils.isEmpty(prefix)) {
            Drawable prefixed = findPicture(context, prefix + name);
            if (prefixed != null) {
                return prefixed;
            }
        }
        Drawable drawable = findPicture(context, name);
        return drawable != null ? drawable : new ColorDrawable(Color.LTGRAY);
    }

    /** The drawable resource of the data type's placeholder ("placeholder_<type>"), else 0. */
    public static int forDataType(Context context, String type) {
        return context == null || type == null ? 0 : context.getResources().getIdentifier(
                "placeholder_" + type.toLowerCase(java.util.Locale.US), "drawable", context.getPackageName());
    }

    private static Drawable findPicture(Context context, String name) {
        Drawable themed = ActionBarIcons.findDrawable(name, true);
        if (themed != null) {
            return themed;
        }
        return context == null ? null : ButtonBinder.createDrawable(context, ButtonBinder.getIdentifier("drawable", name));
    }

    /**
     * The details header's view for the style: the wide picture above the texts for WIDE and
     * WIDE_XL, else the thumbnail beside them (TITLE hides the picture once bound).
     */
    public static View inflateHeader(Activity activity, HeaderStyle style) {
        Context context = activity != null ? activity : Controller.getContext();
        int layout = style == HeaderStyle.WIDE || style == HeaderStyle.WIDE_XL
                ? R.layout.details_header_wide : R.layout.details_header;
        return LayoutInflater.from(context).inflate(layout, null, false);
    }

    /**
     * Gives a header its text colours: the title (R.id.header_name) the colour of the setting
     * titleKey, else of the theme attribute titleAttr; the subtitle (R.id.subtitle) likewise.
     * A colour neither the setting nor the theme gives leaves the text as it is.
     */
    public static void applyTheme(Activity activity, View view, String titleKey, String subtitleKey,
                                  int titleAttr, int subtitleAttr) {
        if (view == null) {
            return;
        }
        Context context = activity != null ? activity : view.getContext();
        applyHeaderColor(context, view.findViewById(R.id.header_name), titleKey, titleAttr);
        applyHeaderColor(context, view.findViewById(R.id.subtitle), subtitleKey, subtitleAttr);
    }

    private static void applyHeaderColor(Context context, View view, String key, int attr) {
        if (!(view instanceof TextView)) {
            return;
        }
        Integer color = TextUtils.isEmpty(key) ? null : parseColor(Settings.getString(key));
        if (color == null) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, value, true)) {
                color = ActionBarIcons.resolveColor(context, attr);
            }
        }
        if (color != null) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * Builds a plain details row: an optional icon, the title and an optional subtitle below it,
     * clickable when given a listener.
     */
    public static final class RowBuilder {

        private final Context context;
        private final String title;
        private String subtitle;
        private int icon;
        private Integer titleColor;
        private Integer subtitleColor;
        private View.OnClickListener listener;

        private RowBuilder(Context context, String title) {
            this.context = context;
            this.title = title;
        }

        /** A row with the title, in the context. */
        public static RowBuilder create(Context context, String title) {
            return new RowBuilder(context, title);
        }

        /** A row with the title of the string resource, in the context. */
        public static RowBuilder create(Context context, int titleResId) {
            return new RowBuilder(context, context.getString(titleResId));
        }

        public RowBuilder setIcon(int drawableResId) {
            this.icon = drawableResId;
            return this;
        }

        private String iconUrl;

        /** A remote icon for the row; the built-in icon stands while it is not loaded (no image loader here). */
        public RowBuilder setIconUrl(String url) {
            this.iconUrl = url;
            return this;
        }

        public RowBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public RowBuilder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public RowBuilder setSubtitleColor(int color) {
            this.subtitleColor = color;
            return this;
        }

        public RowBuilder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** The row's view. */
        public View build() {
            int padding = AdvertisingUtils.dpToPx(12);
            android.widget.LinearLayout row = new android.widget.LinearLayout(context);
            row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            if (icon != 0) {
                android.widget.ImageView image = new android.widget.ImageView(context);
                image.setImageDrawable(ActionBarIcons.getDrawable(context, icon));
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        AdvertisingUtils.dpToPx(24), AdvertisingUtils.dpToPx(24));
                params.setMarginEnd(padding);
                row.addView(image, params);
            }
            android.widget.LinearLayout texts = new android.widget.LinearLayout(context);
            texts.setOrientation(android.widget.LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            titleView.setId(R.id.title);
            titleView.setText(title);
            if (titleColor != null) {
                titleView.setTextColor(titleColor);
            }
            texts.addView(titleView);
            if (!TextUtils.isEmpty(subtitle)) {
                TextView subtitleView = new TextView(context);
                subtitleView.setId(R.id.subtitle);
                subtitleView.setText(subtitle);
                if (subtitleColor != null) {
                    subtitleView.setTextColor(subtitleColor);
                }
                texts.addView(subtitleView);
            }
            row.addView(texts, new android.widget.LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (listener != null) {
                row.setOnClickListener(listener);
            }
            return row;
        }
    }

    /** A header row over a list: the text, on at most maxLines lines. */
    public static View createHeader(Context context, String text, int maxLines) {
        TextView header = new TextView(context);
        header.setText(text);
        header.setMaxLines(maxLines);
        header.setEllipsize(TextUtils.TruncateAt.END);
        return header;
    }

    /** A category list's header: the category's title, under its parent's title when given. */
    public static View createCategoryHeader(Context context, String title, String parentTitle) {
        return RowBuilder.create(context, TextUtils.isEmpty(parentTitle) ? title : parentTitle)
                .setSubtitle(TextUtils.isEmpty(parentTitle) ? null : title).build();
    }

    /** Builds a row that shows a spinning progress next to its text ("Loading..."). */
    public static final class ProgressRowBuilder {

        private final Context context;
        private final String text;

        private ProgressRowBuilder(Context context, String text) {
            this.context = context;
            this.text = text;
        }

        public static ProgressRowBuilder create(Context context, String text) {
            return new ProgressRowBuilder(context, text);
        }

        public View build() {
            int padding = AdvertisingUtils.dpToPx(12);
            android.widget.LinearLayout row = new android.widget.LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            android.widget.ProgressBar progress = new android.widget.ProgressBar(context);
            progress.setIndeterminate(true);
            row.addView(progress, new android.widget.LinearLayout.LayoutParams(
                    AdvertisingUtils.dpToPx(24), AdvertisingUtils.dpToPx(24)));
            TextView label = new TextView(context);
            label.setText(text);
            label.setPadding(padding, 0, 0, 0);
            row.addView(label);
            return row;
        }
    }

    /** An empty row that separates two groups of rows in a list: 8dp high. */
    public static View createSpacer(android.content.Context context) {
        View spacer = new View(context);
        int height = Math.round(8 * context.getResources().getDisplayMetrics().density);
        spacer.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                android.widget.AbsListView.LayoutParams.MATCH_PARENT, height));
        return spacer;
    }

    /** An empty row that closes a list, of the given height in pixels. */
    public static View createDivider(android.content.Context context, int height) {
        View divider = new View(context);
        divider.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                android.widget.AbsListView.LayoutParams.MATCH_PARENT, height));
        return divider;
    }

    /** Sets the view's visibility (View.VISIBLE, INVISIBLE or GONE); nothing for a null view. */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
    /**
     * A list's banner: the header of the ref (its setting's text, else the ref), after its
     * parent's ref when there is one ("Parent · Ref").
     */
    public static View createBanner(Context context, String ref, String parentRef) {
        String name = TextUtils.isEmpty(parentRef) ? ref : parentRef + " \u00b7 " + Settings.getStringOr(ref, ref);
        return HeaderBuilder.create(context, name).build();
    }

    /**
     * Builds a section header over details rows: the text of the setting prefix + name
     * ("details_" + "share"), else the name itself, inset by the margin on both sides.
     */
    public static final class HeaderBuilder {

        private final Context context;
        private final String name;
        private String prefix = "";
        private int margin;
        private String suffix = "";

        private HeaderBuilder(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        public static HeaderBuilder create(Context context, String name) {
            return new HeaderBuilder(context, name);
        }

        /** A header of the string resource's text. */
        public static HeaderBuilder create(Context context, int nameResId) {
            return new HeaderBuilder(context, context.getString(nameResId));
        }

        public HeaderBuilder setPrefix(String prefix) {
            this.prefix = prefix == null ? "" : prefix;
            return this;
        }

        /** The side margin, in pixels. */
        public HeaderBuilder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public View build() {
            TextView header = new TextView(context);
            header.setText(Settings.getStringOr(prefix + name + suffix, name));
            int padding = AdvertisingUtils.dpToPx(8);
            header.setPadding(margin + padding, padding, margin + padding, padding);
            return header;
        }

        /** Appended to the key the title is looked up by, as "_12" for navigation page 12. */
        public HeaderBuilder setSuffix(String suffix) {
            this.suffix = suffix == null ? "" : suffix;
            return this;
        }
    }

    /** Shows the text in the view, or hides the view when the text is empty. */
    public static void setTextOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(toVisibility(!TextUtils.isEmpty(text)));
    }

    /** Tints the drawable with the colour. */
    public static void setTint(android.graphics.drawable.Drawable drawable, int color) {
        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);
    }
}
