/*
 * Keeps the graphics of the tracked items in a list and draws each in turn, in the order added,
 * whenever the view redraws. add, remove and clear may run on threads other than the one drawing.
 * Every access to the list therefore locks on it, and each change calls postInvalidate, which
 * schedules a redraw from any thread.
 */
package com.pritelor.core.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over the camera preview that draws a graphic for each item the detector tracks.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    /** One tracked item's drawing. */
    public abstract static class Graphic {

        protected final GraphicOverlay<?> overlay;

        public Graphic(GraphicOverlay<?> overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);
    }

    private final List<T> graphics = new ArrayList<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(T graphic) {
        synchronized (graphics) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (graphics) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (graphics) {
            graphics.clear();
        }
        postInvalidate();
    }

    /** The first graphic still shown, or null. */
    public T getFirstGraphic() {
        synchronized (graphics) {
            // An empty list gives null rather than an IndexOutOfBoundsException.
            return graphics.isEmpty() ? null : graphics.get(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lock keeps the list from changing mid-loop, which would make the iteration throw.
        synchronized (graphics) {
            for (T graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
