/*
 * Draws the latest detection of one tracked barcode on the overlay as white raw text at a fixed
 * spot near the top left. updateItem stores the detection and asks the overlay to redraw, and draw
 * reads it back on the drawing thread.
 */
package com.pritelor.core.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** The overlay's drawing of a detected barcode: its text. */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint paint = new Paint();
    private volatile com.google.android.gms.vision.barcode.Barcode barcode;

    public BarcodeGraphic(GraphicOverlay<?> overlay) {
        super(overlay);
        paint.setColor(Color.WHITE);
        paint.setTextSize(36f);
    }

    public com.google.android.gms.vision.barcode.Barcode getBarcode() {
        return barcode;
    }

    /** Shows the barcode's latest detection. */
    public void updateItem(com.google.android.gms.vision.barcode.Barcode barcode) {
        this.barcode = barcode;
        overlay.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local so an update between the null check and the draw can't swap the
        // barcode.
        com.google.android.gms.vision.barcode.Barcode shown = barcode;
        if (shown != null) {
            canvas.drawText(shown.rawValue, 16f, 48f, paint);
        }
    }
}
