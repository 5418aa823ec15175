package com.pritelor.core.barcode;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;

/**
 * Makes a tracker for each barcode the detector finds: while the barcode is in view its graphic is
 * on the overlay, and the listener hears of it when it first shows.
 */
public class BarcodeProcessor implements MultiProcessor.Factory<com.google.android.gms.vision.barcode.Barcode> {

    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final BarcodeListener listener;

    public BarcodeProcessor(GraphicOverlay<BarcodeGraphic> overlay, BarcodeListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public Tracker<com.google.android.gms.vision.barcode.Barcode> create(com.google.android.gms.vision.barcode.Barcode barcode) {
        final BarcodeGraphic graphic = new BarcodeGraphic(overlay);
        return new Tracker<com.google.android.gms.vision.barcode.Barcode>() {
            @Override
            public void onNewItem(int id, com.google.android.gms.vision.barcode.Barcode item) {
                graphic.updateItem(item);
                overlay.add(graphic);
                listener.onBarcodeDetected(new Barcode(item.rawValue));
            }

            @Override
            public void onUpdate(com.google.android.gms.vision.barcode.Barcode item) {
                graphic.updateItem(item);
            }

            @Override
            public void onDone() {
                overlay.remove(graphic);
            }
        };
    }
}
