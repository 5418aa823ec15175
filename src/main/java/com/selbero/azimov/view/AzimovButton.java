/*
 * Button that applies the app font from FontManager in every constructor, skipping it in the
 * layout editor's preview. The Typeface constructor sets the given font first, and FontManager
 * then runs over it.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.selbero.azimov.util.FontManager;

/** 
 * a button with custom font
 * 
 */
public class AzimovButton extends AppCompatButton {

    public AzimovButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Configure fonts
        if (!isInEditMode()) {
            // isInEditMode is true in the layout preview, where FontManager is not run.
            FontManager.getInstance(context).applyFont(this);
        }
    }

    public AzimovButton(Context context, Typeface font) {
        super(context);

        // Set before applyFont, so FontManager's font can take the place of this one.
        setTypeface(font);

        // Configure fonts
        if (!isInEditMode()) {
            FontManager.getInstance(context).applyFont(this);
        }
    }

    public AzimovButton(Context context) {
        super(context);

        // Configure fonts
        if (!isInEditMode()) {
            FontManager.getInstance(context).applyFont(this);
        }
    }

    public AzimovButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Configure fonts
        if (!isInEditMode()) {
            FontManager.getInstance(context).applyFont(this);
        }
    }

}
