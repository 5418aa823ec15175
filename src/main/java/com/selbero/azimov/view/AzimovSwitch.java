/*
 * Platform Switch that applies the app font from FontManager in each constructor through a shared
 * init step, skipped in the layout editor preview.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.selbero.azimov.util.FontManager;

/**
 * Simple switch with a font
 * 
 */
public class AzimovSwitch extends Switch {

    public AzimovSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public AzimovSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AzimovSwitch(Context context) {
        super(context);

        init(context);
    }

    /** init */
    private void init(Context context) {
        // Configure fonts
        if (!isInEditMode()) {
            // In the layout preview FontManager is not called, so the switch shows its default
            // font there.
            FontManager.getInstance(context).applyFont(this);
        }

    }
}
