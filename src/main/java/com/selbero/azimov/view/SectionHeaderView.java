/*
 * Stacks a bold title above a subtitle. The subtitle stays hidden until it is given non-empty
 * text, so a header with only a title has no blank line under it.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.util.AdvertisingUtils;

/** A section's header in a list built in code: a bold title over an optional subtitle. */
public class SectionHeaderView extends LinearLayout {

    private final TextView title;
    private final TextView subtitle;

    public SectionHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Padding is 16dp on the left, top and right, and only 4dp at the bottom.
        int padding = AdvertisingUtils.dpToPx(16);
        setPadding(padding, padding, padding, AdvertisingUtils.dpToPx(4));
        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        subtitle = new TextView(context);
        subtitle.setVisibility(GONE);
        addView(title);
        addView(subtitle);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
        // TextUtils.isEmpty is true for both null and "", so either one hides the subtitle again.
        subtitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
