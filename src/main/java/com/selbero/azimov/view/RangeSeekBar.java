/*
 * Keeps the bounds and the selected range as ints, taken from T with intValue. It maps values to x
 * positions across the padded width and back again. On touch down it picks the nearer thumb, and
 * down, move and up events each move that thumb to the touched value. The setters clamp the values
 * so that min ≤ selectedMin ≤ selectedMax ≤ max.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with two thumbs over the whole numbers from a minimum to a maximum: dragging the
 * thumb nearest to the touch moves the lower or the upper selected value, and the listener is
 * told (while dragging too when {@link #setNotifyWhileDragging(boolean)} is on, and on release).
 */
public class RangeSeekBar<T extends Number> extends View {

    /** Told when the selected range changes; inMotion is true while a thumb is dragged. */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeChanged(T minValue, T maxValue, boolean inMotion);
    }

    private final int min;
    private final int max;
    private int selectedMin;
    private int selectedMax;
    private boolean notifyWhileDragging;
    private boolean draggingMax;
    /**
     * Typed as Integer because the values are kept as ints, so any listener set through the raw
     * setter receives Integer values.
     */
    private OnRangeSeekBarChangeListener<Integer> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(T min, T max, Context context) {
        super(context);
        this.min = min.intValue();
        this.max = max.intValue();
        this.selectedMin = this.min;
        this.selectedMax = this.max;
        setMinimumHeight(48);
    }

    public void setSelectedMinValue(Integer value) {
        // The lower thumb can't pass the upper one: with min 0 and selectedMax 7, a value of 9
        // becomes 7.
        selectedMin = Math.max(min, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(Integer value) {
        selectedMax = Math.min(max, Math.max(value, selectedMin));
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    @SuppressWarnings("unchecked")
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float toX(int value) {
        int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        // With width 220, padding 10 on each side, min 0 and max 10, value 5 maps to 10 + 200 × 5
        // / 10 = 110. Math.max(1, …) avoids dividing by zero when min equals max.
        return getPaddingLeft() + width * (value - min) / (float) Math.max(1, max - min);
    }

    private int toValue(float x) {
        int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        // The inverse of toX, rounded to a whole value: in the same setup, x 113 gives 103 × 10 /
        // 200 = 5.15, which rounds to 5.
        return Math.round(min + (x - getPaddingLeft()) * (max - min) / width);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped because a touch can land in the padding or past the ends.
        int value = Math.max(min, Math.min(max, toValue(event.getX())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // At equal distances the lower thumb is picked, except when the touch lands on a
                // value above min where both thumbs sit.
                draggingMax = Math.abs(value - selectedMax) < Math.abs(value - selectedMin)
                        || (value == selectedMax && value == selectedMin && value > min);
                // fall through: the touched thumb moves to the touch
            case MotionEvent.ACTION_MOVE:
                move(value);
                if (notifyWhileDragging && listener != null) {
                    listener.onRangeChanged(selectedMin, selectedMax, true);
                }
                return true;
            // On release the listener is always told, with inMotion false, whether or not
            // notifyWhileDragging is on.
            case MotionEvent.ACTION_UP:
                move(value);
                if (listener != null) {
                    listener.onRangeChanged(selectedMin, selectedMax, false);
                }
                return true;
            // Other actions, such as a cancel, get View's default handling and produce no
            // notification.
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(int value) {
        if (draggingMax) {
            setSelectedMaxValue(value);
        } else {
            setSelectedMinValue(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(4);
        paint.setColor(0xFFCCCCCC);
        // Draws the whole track in grey, then the selected span and the two thumbs in blue over
        // it.
        canvas.drawLine(toX(min), y, toX(max), y, paint);
        paint.setColor(0xFF1565C0);
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, 12, paint);
        canvas.drawCircle(toX(selectedMax), y, 12, paint);
    }
}
