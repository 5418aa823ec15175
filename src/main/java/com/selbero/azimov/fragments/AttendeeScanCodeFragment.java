/*
 * A dialog that hosts a scanner child fragment and stores the first non-empty scanned code under
 * "pref_scanner_code" in the default preferences, then dismisses itself. Creating the view removes
 * any earlier stored code and places the scanner in R.id.qr_scan. On resume, the dialog either
 * closes at once when app settings ask for it or allows a new scan. Permission results are passed
 * on to the scanner child.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.barcode.BarcodeScanResult;
import com.pritelor.core.barcode.BarcodeScanListener;
import com.selbero.azimov.R;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.util.Logger;

import core.product.Product;

public class AttendeeScanCodeFragment extends DialogFragment implements BarcodeScanListener {
    /**
     * Set in onViewCreated; onRequestPermissionsResult forwards to it, so it must be called after
     * the view exists.
     */
    private Fragment scannerFragment;
    // flag - should we allow a further scan
    private boolean allowScan = true;

    @Override
    public void onResume() {
        super.onResume();
        if (AppSettings.getInstance().shouldDismissScanner()) {
            dismiss();
        } else {
            allowScan = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_attendee_scancode, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // remove old scan results - if they exist
        AppPreferences.getDefault().remove("pref_scanner_code");

        scannerFragment = Product.getInstance().getScannerFactory().createScannerFragment(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.qr_scan, scannerFragment);
        transaction.commit();
    }

    @Override
    public void onBarcodeScanned(BarcodeScanResult barcodeResult) {
        String scanString = barcodeResult.getCode();
        if (TextUtils.isEmpty(scanString)) {
            return;
        }
        // only handle the scan if scanning is allowed again
        // or no code has been stored yet
        if (allowScan || !AppPreferences.getDefault().contains("pref_scanner_code")) {
            Logger.log("AttendeeScanCode_F", "scan: " + scanString);

            allowScan = false;
            AppPreferences.getDefault().putString("pref_scanner_code", scanString);
            dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        scannerFragment.onRequestPermissionsResult(i, strArr, iArr);
    }
}
