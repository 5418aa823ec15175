/*
 * Lays out a horizontal row: a vertical title and subtitle stack fills the width the switch
 * leaves, and the switch sits at the end. The switch takes no clicks or focus of its own, so the
 * row's performClick is the only way a tap flips it. setEnabled passes the row's enabled state
 * down to all three children.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.selbero.azimov.util.AdvertisingUtils;

/**
 * A settings row: a title and an optional subtitle beside a switch. A tap on the row flips the
 * switch first, then reaches the row's click listener, which reads the new state.
 */
public class SwitchRowView extends LinearLayout {

    private final TextView title;
    private final TextView subtitle;
    private final SwitchCompat toggle;

    public SwitchRowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int padding = AdvertisingUtils.dpToPx(16);
        setPadding(padding, AdvertisingUtils.dpToPx(8), padding, AdvertisingUtils.dpToPx(8));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        subtitle = new TextView(context);
        texts.addView(title);
        texts.addView(subtitle);
        // Zero width with weight 1 lets the texts take whatever width the switch's wrap_content
        // leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        toggle = new SwitchCompat(context);
        // With the switch not clickable, a touch on it falls through to the row, so every tap goes
        // through performClick and reaches the row's listener.
        toggle.setClickable(false);
        toggle.setFocusable(false);
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
        // A null or empty subtitle is set GONE so it takes no height in the row.
        subtitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }

    public void setChecked(boolean checked) {
        toggle.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        toggle.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        title.setEnabled(enabled);
        subtitle.setEnabled(enabled);
        toggle.setEnabled(enabled);
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            // toggle() also fires any OnCheckedChangeListener set on the switch, and it does so
            // before the row's click listener runs.
            toggle.toggle();
        }
        return super.performClick();
    }
}
