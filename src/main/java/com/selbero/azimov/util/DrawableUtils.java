package com.selbero.azimov.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.R;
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

    /**
     * Builds the header row of a group of list rows: its title in bold capitals, as
     * {@code RowBuilder.create(context, title).build()}.
     */
    public static final class RowBuilder {

        private final android.content.Context context;

        private final CharSequence title;

        private RowBuilder(android.content.Context context, CharSequence title) {
            this.context = context;
            this.title = title;
        }

        public static RowBuilder create(android.content.Context context, CharSequence title) {
            return new RowBuilder(context, title);
        }

        public static RowBuilder create(android.content.Context context, int titleResId) {
            return new RowBuilder(context, context.getText(titleResId));
        }

        /** The header row. */
        public View build() {
            TextView header = new TextView(context);
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
            header.setPadding(padding * 2, padding * 2, padding * 2, padding);
            header.setAllCaps(true);
            header.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            header.setText(title);
            return header;
        }
    }

    /** Sets the view's visibility (View.VISIBLE, INVISIBLE or GONE); nothing for a null view. */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
