package io.apptik.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for io.apptik.widget:multislider's MultiSlider, which Maven Central does not serve:
 * only the members the app calls. Two thumbs hold values between min and max; a value set is
 * clamped to that range and told to the thumb listener. Nothing is drawn.
 */
public class MultiSlider extends View {

    /** Hears a thumb's value change. */
    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    /** One thumb of the slider: its value and its drawables. */
    public class Thumb {
        private int value;
        private Drawable thumb;
        private Drawable range;

        public int getValue() {
            return value;
        }

        public Thumb setValue(int newValue) {
            value = Math.max(min, Math.min(max, newValue));
            if (listener != null) {
                listener.onValueChanged(MultiSlider.this, this, thumbs.indexOf(this), value);
            }
            return this;
        }

        public Thumb setThumb(Drawable drawable) {
            thumb = drawable;
            return this;
        }

        public Thumb setRange(Drawable drawable) {
            range = drawable;
            return this;
        }
    }

    private final List<Thumb> thumbs = new ArrayList<>();
    private int min = 0;
    private int max = 100;
    private Drawable trackDrawable;
    private OnThumbValueChangeListener listener;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbs.add(new Thumb());
        thumbs.add(new Thumb());
        thumbs.get(1).value = max;
    }

    public Thumb getThumb(int index) {
        return thumbs.get(index);
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        for (Thumb thumb : thumbs) thumb.value = Math.max(min, thumb.value);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        for (Thumb thumb : thumbs) thumb.value = Math.min(max, thumb.value);
    }

    public Drawable getTrackDrawable() {
        return trackDrawable;
    }

    public void setTrackDrawable(Drawable drawable) {
        trackDrawable = drawable;
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        this.listener = listener;
    }
}
