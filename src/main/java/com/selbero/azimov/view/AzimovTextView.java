/*
 * Text view that applies the app font and also acts as a Checkable: its checked flag adds
 * state_checked to the drawable state, so state-list backgrounds and colours can react. Every
 * setTypeface call asks FontManager first and only falls back to the base class when FontManager
 * does not apply a typeface. The style constructor skips init and applies the style through that
 * same override.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

import com.selbero.azimov.util.FontManager;

/**
 * a text view with a pre-configured font
 * 
 */
public class AzimovTextView extends AppCompatTextView implements Checkable {

    /**
     * The single extra state merged in while checked.
     */
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
    private boolean checked;

    public AzimovTextView(final Context context) {
        super(context);

        // Configure fonts
        init(context);
    }

    /**
     * Only the style is passed on; FontManager still handles it through the overridden
     * setTypeface.
     */
    public AzimovTextView(final Context context, final int style) {
        super(context);

        setTypeface(null, style);
    }

    public AzimovTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Configure fonts
        init(context);
    }

    private void init(Context context) {
        if (!isInEditMode()) {
            FontManager.getInstance(context).applyFont(this);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public AzimovTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Configure fonts
        init(context);
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value returns early and skips a needless drawable refresh.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {

        // In the layout preview FontManager is bypassed and the base typeface is used.
        if (isInEditMode()) {
            super.setTypeface(typeface, style);
            return;
        }

        // A false result means FontManager did not apply a typeface, so the requested one is set
        // the usual way.
        if (!FontManager.getInstance(getContext()).applyTypeface(this, style, true)) {
            super.setTypeface(typeface, style);
        }
    }

    @Override
    public void toggle() {
        // Flips the flag without an equality check, so each call refreshes the drawable state.
        checked = !checked;
        refreshDrawableState();
    }
}
