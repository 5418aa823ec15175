package com.pritelor.core.barcode;

/** Hears each barcode the camera's detector finds. */
public interface BarcodeListener {

    void onBarcodeDetected(Barcode barcode);
}
