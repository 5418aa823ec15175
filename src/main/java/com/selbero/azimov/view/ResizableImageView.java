package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width at a fixed ratio (the discover tiles' pictures).
 */
public class ResizableImageView extends AppCompatImageView {

    /** Height over width; 0 keeps the usual measuring. */
    private float ratio;

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the ratio from "width:height" text (such as "16:9"); other text keeps the usual measuring. */
    public void setFixedRatioFromString(String widthToHeight) {
        ratio = 0;
        String[] parts = widthToHeight != null ? widthToHeight.split(":") : new String[0];
        if (parts.length == 2) {
            try {
                float width = Float.parseFloat(parts[0].trim());
                float height = Float.parseFloat(parts[1].trim());
                if (width > 0 && height > 0) {
                    ratio = height / width;
                }
            } catch (NumberFormatException e) {
                ratio = 0;
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * ratio));
        }
    }
}
