/*
 * Image view whose setImageResource catches an OutOfMemoryError, asks the runtime to collect
 * garbage and logs the error instead of letting it propagate. Only that setter is wrapped; the
 * constructors and other image setters behave as in the base class.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.selbero.azimov.util.Logger;

/** 
 * 
 * a fail safe image view
 * 
 */
public class AzimovImageView extends AppCompatImageView {
    
    public AzimovImageView(Context context) {
        super(context);    
    }

    public AzimovImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
    }

    public AzimovImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    // Frees memory and logs instead of crashing on images that are too large
    @Override
    public void setImageResource(int resId) {
        try {
            super.setImageResource(resId);
        } catch (OutOfMemoryError error) {
            // System.gc only requests a collection; it does not promise that memory is freed
            // before the next load.
            System.gc();
            Logger.logError("AzimovImageView", "OutOfMemoryError", error);
        }
    }
    
    
    
}
