package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.c;
import androidx.fragment.app.v;

import com.pritelor.core.barcode.BarcodeResult;
import com.pritelor.core.barcode.BarcodeScanListener;
import com.selbero.azimov.R;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.util.Logger;

import core.product.Product;

public class AttendeeScanCodeFragment extends c implements BarcodeScanListener {
    private Fragment scannerFragment;
    // flag - should we allow a further scan
    private boolean allowScan = true;

    @Override
    public void Q0() {
        super.Q0();
        // On resume, either close the dialog when the settings ask for it, or accept another scan.
        if (AppSettings.getInstance().shouldDismissScanner()) {
            h1();
        } else {
            allowScan = true;
        }
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_attendee_scancode, viewGroup, false);
    }

    @Override
    public void a(View view, Bundle bundle) {
        super.a(view, bundle);
        // remove old scan results - if they exist
        AppPreferences.getDefault().remove("pref_scanner_code");

        // The scanner reports back to this fragment through BarcodeScanListener.
        scannerFragment = Product.getInstance().getScannerFactory().createScannerFragment(this);
        v transaction = a0().b();
        transaction.b(R.id.qr_scan, scannerFragment);
        transaction.a();
    }

    @Override
    public void onBarcodeScanned(BarcodeResult barcodeResult) {
        String scanString = barcodeResult.getText();
        if (TextUtils.isEmpty(scanString)) {
            return;
        }
        // only handle the scan if scanning is allowed again
        // or no code has been stored yet
        if (allowScan || !AppPreferences.getDefault().contains("pref_scanner_code")) {
            Logger.log("AttendeeScanCode_F", "scan: " + scanString);

            // This is set before storing and closing, so later callbacks for the same scan are
            // ignored while any code is stored.
            allowScan = false;
            AppPreferences.getDefault().put("pref_scanner_code", scanString);
            h1();
        }
    }

    @Override
    public void a(int i, String[] strArr, int[] iArr) {
        // Permission results are passed on to the embedded scanner fragment.
        scannerFragment.a(i, strArr, iArr);
    }
}
