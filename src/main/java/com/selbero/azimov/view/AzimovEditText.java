/*
 * Edit text that takes the app font from FontManager only when it is not shown in the layout
 * editor and the AppConfig flag for edit-text fonts is on. All three constructors route through
 * the same init step, so the flag is read once per instance at creation.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.config.AppConfig;
import com.selbero.azimov.util.FontManager;

/**
 * an edit text with a pre-configured font
 * 
 */
public class AzimovEditText extends AppCompatEditText {

    public AzimovEditText(final Context context) {
        super(context);

        // Configure fonts
        init(context);
    }

    private void init(Context context) {
        if (!isInEditMode()) {
            // When the flag is off, the font from attributes or theme is kept unchanged.
            if (AppConfig.getEdittextUseCustomFont()) {
                // Configure fonts
                FontManager.getInstance(context).applyFont(this);
            }
        }
    }

    public AzimovEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Configure fonts
        init(context);
    }

    public AzimovEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        
        // Configure fonts
        init(context);
    }

}
