package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.barcode.BarcodeScanListener;
import com.pritelor.core.barcode.BarcodeScanResult;
import com.selbero.azimov.R;
import com.selbero.azimov.model.AppPreferences;

import app.config.AppConfig;
import core.product.Product;

import java.util.Date;

/**
 * Hosts the scanner fragment from Product's scanner factory and hands the result back through the
 * "pref_scanner_code" preference, then leaves with a back press.
 */
public class BarcodeScannerFragment extends BaseLifecycleFragment implements BarcodeScanListener {

  // the last code that was scanned
  private String lastScannedCode;

  // the date of the last scanner result
  private Date lastScanTime;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.barcode_scanner_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The old code is removed first, so a caller reading the preference after this screen closes
    // sees only a code from this session, or none.
    super.onViewCreated(view, savedInstanceState);

    // clear the previously stored scan result
    AppPreferences.getDefault().remove("pref_scanner_code");

    // configure the UI as needed
    TextView overlayMessage = (TextView) view.findViewById(R.id.barcode_scanner_overlay_message);
    // getNavigation() must not be null here.
    overlayMessage.setText(getNavigation().getOverlayMessage());

    // now add the scanner fragment to its container
    Fragment fragment = Product.getInstance().getScannerFactory().createScannerFragment(this);

    // This replaces whatever is in the container.
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    transaction.replace(R.id.barcode_scanner_container, fragment);
    transaction.commit();
  }

  /**
   * Stores the scan result in the preferences to pass it back to the scanner caller.
   * A repeat of the last result within the configured delay is ignored.
   *
   * @param result the barcode scanner result
   */
  private void saveScanResult(String result) {

    // check whether the same code was scanned before
    if (result != null
        && this.lastScanTime != null
        && TextUtils.equals(this.lastScannedCode, result)) {

      // get the time difference between the current scan time and the previous
      // and check the scan delay validity
      long delay = new Date().getTime() - this.lastScanTime.getTime();
      // A repeat inside the delay is dropped and does not refresh lastScanTime, so the window runs
      // from the last accepted scan. With 2000 ms, a repeat at 1500 ms is dropped and one at 2500
      // ms is stored. A different code or a null code is always stored.
      if (delay <= AppConfig.getBarcodeScannerRepeatDelayMilliseconds()) {
        return;
      }
    }

    // store the last scan date and the last scan data
    this.lastScannedCode = result;
    this.lastScanTime = new Date();

    // store the resulting barcode scan in the preferences
    AppPreferences.getDefault().putString("pref_scanner_code", result);

    // Finish the current activity so the listener can read from the preferences.
    finishScanner();

  }

  /**
   * Finishes the barcode scanner.
   */
  private void finishScanner() {
    final ComponentActivity activity = getActivity();
    // Without an activity, the code stays stored but the screen does not close.
    if (activity != null) {
      // move back, the listener will notice the preference changes
      activity.onBackPressed();
    }
  }

  @Override
  public void onBarcodeScanned(BarcodeScanResult result) {
    final String code = result.getCode();
    saveScanResult(code);
  }

  /**
   * The result goes only to the fragment in the scanner container, and super is not called.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    // propagate permission request result to the scanner fragment
    Fragment fragment = getChildFragmentManager().findFragmentById(R.id.barcode_scanner_container);
    if (fragment != null) {
      fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
