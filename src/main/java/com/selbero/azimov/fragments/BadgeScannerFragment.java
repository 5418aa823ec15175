/*
 * Hosts a barcode scanner child fragment made by the core scanner factory and receives its results
 * through onBarcodeScanned, since this fragment is passed in as the listener. A non-empty code is
 * written to the default preferences under "pref_scanner_code" and the screen is left through
 * onBackPressed. The manual button instead sets the "badge_scanner_enter_manual" flag and leaves
 * the same way. Each time the view is created, any stored code from an earlier visit is removed
 * before the scanner starts, and permission results are passed on to the child scanner.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config.ErrorMessages;

import com.pritelor.core.barcode.BarcodeScanResult;
import com.pritelor.core.barcode.BarcodeScanListener;
import com.selbero.azimov.R;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.util.Logger;

import core.product.Product;

/**
 * Fragment link to a scanner frame
 */
public class BadgeScannerFragment extends BaseLifecycleFragment implements BarcodeScanListener {

    /**
     * Set in onViewCreated and null before that, which is why onRequestPermissionsResult checks it
     * before forwarding.
     */
    private Fragment scannerFragment;

    public BadgeScannerFragment() {
    }

    /**
     * Leaves this screen through onBackPressed; nothing happens when getActivity() returns null.
     */
    private void finishScanning() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_badge_scanner, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView messageView = (TextView) view.findViewById(R.id.tv_message);
        messageView.setText(ErrorMessages.getBadgeScannerMessage());

        Button onlyManual = (Button) view.findViewById(R.id.btn_from_code);
        onlyManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // store intention
                AppPreferences.getDefault().putBoolean("badge_scanner_enter_manual", true);
                finishScanning();
            }
        });

        // Clearing first means the preference holds a code only when this visit produced one.
        AppPreferences.getDefault().remove("pref_scanner_code");

        // link out to the scanner from core
        scannerFragment = Product.getInstance().getScannerFactory().createScannerFragment(this);
        // replace swaps out any fragment already in fl_qr_scan instead of stacking a second
        // scanner there; the commit is asynchronous, so the child is attached a little after this
        // method returns.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragTrans = fm.beginTransaction();
        fragTrans.replace(R.id.fl_qr_scan, scannerFragment);
        fragTrans.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items the menu holds at this point.
        if (menu != null) {
            menu.clear();
        }
    }

    @Override
    public void onBarcodeScanned(BarcodeScanResult barcodeDetails) {
        // get the text
        String text = barcodeDetails.getCode();
        // A null or empty code is ignored, so nothing is stored and the screen stays open waiting
        // for another result.
        if (!TextUtils.isEmpty(text)) {
            Logger.log(this, "Scanned: " + text);

            // store the result
            AppPreferences.getDefault().putString("pref_scanner_code", text);
            finishScanning();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (scannerFragment != null) {
            // The scanner child created in onViewCreated gets the permission outcome; before that
            // nothing is forwarded.
            scannerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
