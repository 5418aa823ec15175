/*
 * Check box that applies the app font from FontManager in each of its three constructors. Unlike
 * the other views here, it does not check isInEditMode, so FontManager also runs in the layout
 * preview.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.selbero.azimov.util.FontManager;

/**
 * a check box with a pre-configured font
 * 
 */
public class AzimovCheckBox extends AppCompatCheckBox {

    public AzimovCheckBox(final Context context) {
        super(context);

        // Configure fonts
        FontManager.getInstance(context).applyFont(this);
    }

    public AzimovCheckBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Configure fonts
        FontManager.getInstance(context).applyFont(this);
    }

    public AzimovCheckBox(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        
        // Configure fonts
        FontManager.getInstance(context).applyFont(this);
    }
}
