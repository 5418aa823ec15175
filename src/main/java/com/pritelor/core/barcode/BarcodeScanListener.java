package com.pritelor.core.barcode;

/** Hears the codes a scanner screen reads. */
public interface BarcodeScanListener {

    void onBarcodeScanned(BarcodeScanResult result);
}
