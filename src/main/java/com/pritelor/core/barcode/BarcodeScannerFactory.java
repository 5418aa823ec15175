package com.pritelor.core.barcode;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.fragments.BarcodeCaptureFragment;

/** Makes the camera scanner that a scanner screen shows. */
public class BarcodeScannerFactory {

    /** The camera scanner; each barcode it reads reaches the listener. */
    public Fragment createScannerFragment(final BarcodeScanListener listener) {
        BarcodeCaptureFragment fragment = new BarcodeCaptureFragment();
        fragment.setBarcodeListener(barcode -> listener.onBarcodeScanned(new BarcodeScanResult(barcode.getValue())));
        return fragment;
    }
}
