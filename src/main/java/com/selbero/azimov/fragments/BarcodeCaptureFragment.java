/*
 * Shows a camera preview that scans barcodes and hands each newly read value to the listener set
 * by setBarcodeListener. The camera source is built by createCameraSource once the camera
 * permission is held, either in onViewCreated or after the grant in onRequestPermissionsResult,
 * and startCameraSource starts it from onResume or after that grant; onPause stops the preview and
 * onDestroy releases it. Detector callbacks and confirmed single taps both go through
 * processBarcode, which reads the first graphic on the overlay and reports its raw value only when
 * it changes. Touches feed a scale detector that zooms and a tap detector whose double tap flips
 * the flash switch, which in turn sets the torch.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pritelor.core.barcode.Barcode;
import com.pritelor.core.barcode.BarcodeGraphic;
import com.pritelor.core.barcode.BarcodeListener;
import com.pritelor.core.barcode.BarcodeProcessor;
import com.pritelor.core.barcode.CameraSource;
import com.pritelor.core.barcode.CameraSourcePreview;
import com.pritelor.core.barcode.GraphicOverlay;
import com.google.android.gms.common.GoogleApiAvailability;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Strings;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.message.MessageBuilder;
import com.selbero.azimov.util.message.Snackbars;

/**
 * Barcode reader fragment
 */
public class BarcodeCaptureFragment extends Fragment implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "Barcode-reader";
    /**
     * The last barcode reported to the listener; processBarcode compares incoming barcodes against
     * it by reference, and a single tap passes it in again.
     */
    private Barcode lastBarcode = null;
    /**
     * The raw value of the last barcode handed to the listener.
     */
    private String lastRawValue = null;
    /**
     * Null until createCameraSource runs with the permission held, and set back to null when
     * starting the preview fails, so every use of it is null-checked.
     */
    private CameraSource cameraSource;
    private CameraSourcePreview cameraPreview;
    private Switch flashSwitch;
    private TextView noCameraText;
    private GraphicOverlay<BarcodeGraphic> graphicOverlay;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private BarcodeListener barcodeListener;
    private PermissionHelper cameraPermission = new PermissionHelper(Manifest.permission.CAMERA);

    /**
     * Sent with the permission request and matched in onRequestPermissionsResult to pick out this
     * request's answer.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 8;


    /**
     * Starts or restarts the camera source, if it exists, and shows the preview
     * or the no camera text accordingly
     */
    @SuppressLint("MissingPermission")
    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Controller.getContext());

        // A non-zero result shows the Play services error dialog, but the method goes on and still
        // tries to start the camera.
        if (code != 0) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, 9001);
            dlg.show();
        }

        // Starting needs both a built source and the permission; without either the preview is not
        // started and the step below shows the no-camera text.
        if (cameraSource != null && cameraPermission.isGranted()) {
            try {
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (Exception e) {
                Logger.error(TAG, "Unable to start camera source.", e);
                // The source is released and dropped so the visibility step below switches to the
                // no-camera text and later flash or zoom calls skip it.
                cameraSource.release();
                cameraSource = null;
            }
        }

        if (noCameraText != null && cameraPreview != null) {
            if (cameraSource == null) {
                noCameraText.setVisibility(View.VISIBLE);
                cameraPreview.setVisibility(View.GONE);
            } else {
                noCameraText.setVisibility(View.GONE);
                cameraPreview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Releases the camera preview.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cameraPreview != null) {
            cameraPreview.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the keep-screen-on flag that onViewCreated set.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Restarts the camera.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Without permission the start is left to onRequestPermissionsResult, which also builds
        // the source.
        if (cameraPermission.isGranted()) {
            startCameraSource();
        }
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (cameraPreview != null) {
            cameraPreview.stop();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the flash switch is handled; with no camera source the toggle does not reach the
        // camera.
        if (buttonView.equals(flashSwitch)) {
            if (cameraSource != null) {
                // Checked maps to torch and unchecked to off, so a double tap, which flips the
                // switch, also toggles the torch through this listener.
                String flashMode = isChecked ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
                cameraSource.setFlashMode(flashMode);

            }
        }
    }

    /**
     * Called to inflate the barcode capture view
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the previous state
     * @return the root view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layouts.barcode_capture, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        cameraPreview = (CameraSourcePreview) view.findViewById(Ids.preview);
        noCameraText = (TextView) view.findViewById(Ids.tv_no_camera);
        flashSwitch = (Switch) view.findViewById(Ids.use_flash);
        graphicOverlay = (GraphicOverlay) view.findViewById(Ids.graphicOverlay);

        // Start the barcode detector
        if (cameraPermission.isGranted()) {
            createCameraSource(true, false);
        } else {
            // No source is built here; the answer arrives in onRequestPermissionsResult, which
            // builds and starts it.
            cameraPermission.requestPermissions(Strings.error_message_camera_qr_reader, this, CAMERA_PERMISSION_REQUEST_CODE);
        }

        gestureDetector = new GestureDetector(Controller.getContext(), new TapListener());
        scaleDetector = new ScaleGestureDetector(Controller.getContext(), new ScaleListener());

        // The root view takes all touches and passes them to both detectors in onTouch.
        view.setOnTouchListener(this);
        flashSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Creates the barcode detector and the camera source.
     */
    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = Controller.getContext();

        // A barcode detector is created and its detections are handed to the barcode processor,
        // which reports each barcode to this fragment on the UI thread.
        com.google.android.gms.vision.barcode.BarcodeDetector mBarcodeDetector =
                new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(context).build();
        // Each detection is posted to the UI thread, so processBarcode reads the overlay and calls
        // the listener there.
        BarcodeProcessor barcodeProcessor = new BarcodeProcessor(graphicOverlay, new BarcodeListener() {
            @Override
            public void onBarcodeDetected(final Barcode barcode) {
                AdvertisingUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processBarcode(barcode);
                    }
                });
            }
        });

        mBarcodeDetector.setProcessor(new com.google.android.gms.vision.MultiProcessor.Builder(barcodeProcessor).build());

        if (!mBarcodeDetector.isOperational()) {
            Logger.warn(TAG, "Detector dependencies are not yet available.");

            Snackbars.appDefault()
                    .setTextResource(Strings.barcode_detection_unsupported)
                    .setDurationLevel(MessageBuilder.Duration.LONG)
                    .show();
        }

        // Creates the camera source with a 1600x1600 preview at 30 fps.
        CameraSource.Builder builder = new CameraSource.Builder(context, mBarcodeDetector);
        builder.setFacing(0);
        builder.setRequestedPreviewSize(1600, 1600);
        builder.setRequestedFps(30.0f);

        // Continuous picture focus is asked for only when autoFocus is true; both callers pass
        // true for focus and false for the torch.
        builder.setFocusMode(autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
        builder.setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null);

        cameraSource = builder.build();
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A double tap turns the flash on/off.
         *
         * @param e the motion event
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (flashSwitch != null) {
                // Flipping the switch fires onCheckedChanged, which sets the torch, so the switch
                // holds the flash state.
                flashSwitch.setChecked(!flashSwitch.isChecked());
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Once something was reported, lastBarcode is non-null and identical to itself, so
            // processBarcode skips the overlay and returns true; before that it reads the overlay.
            // A false result falls back to the default handling.
            return processBarcode(lastBarcode) || super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Reads the barcode currently shown on the overlay and passes it to the listener
     *
     * @param barcode the barcode
     * @return true if it was detected ( not null )
     */
    private boolean processBarcode(Barcode barcode) {
        // The argument is only tested for null and identity with lastBarcode; its content is never
        // read, and the value always comes from the overlay's first graphic.
        if (barcode == null || barcode != lastBarcode) {
            BarcodeGraphic barcodeFromCamera = graphicOverlay.getFirstGraphic();
            if (barcodeFromCamera != null) {
                com.google.android.gms.vision.barcode.Barcode can = barcodeFromCamera.getBarcode();
                if (can != null) {
                    // A null argument reports whatever the overlay shows; otherwise only a changed
                    // raw value is reported. If lastRawValue is "A" and the overlay shows "A",
                    // nothing is sent; if it shows "B", "B" is stored and sent.
                    if (barcode == null || !TextUtils.equals(can.rawValue, lastRawValue)) {
                        lastRawValue = can.rawValue;
                        lastBarcode = new Barcode(can.rawValue);

                        barcodeListener.onBarcodeDetected(lastBarcode);
                    }
                } else {
                    Logger.debug(TAG, "barcode data is null");
                }
            } else {
                Logger.debug(TAG, "no barcode detected");
            }
        }

        // True once any barcode has been reported, even if this call reported nothing.
        return lastBarcode != null;
    }

    /**
     * Called when this fragment receives permissions
     *
     * @param requestCode  the request code
     * @param permissions  the permissions
     * @param grantResults the grant results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (cameraPermission.isAllGranted(grantResults)) {
                Logger.debug(TAG, "Camera permission granted - initialize the camera source");
                // we have permission, so create the camerasource
                createCameraSource(true, false);
                // Both steps are needed here, since onResume skipped the start while permission
                // was missing.
                startCameraSource();
            } else {
                // Inform the user permission was not granted
                cameraPermission.showSettingsDialog(getActivity());
            }
        }
    }

    /**
     * Sets the listener notified when a barcode is scanned
     *
     * @param bs the barcode listener
     */
    public void setBarcodeListener(BarcodeListener bs) {
        barcodeListener = bs;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Evaluating into separate variables makes both detectors see every event; a true from the
        // scale detector cannot short-circuit the tap detector.
        boolean b = scaleDetector.onTouchEvent(e);

        boolean c = gestureDetector.onTouchEvent(e);

        return b || c;
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the gesture go on so that onScaleEnd is reached.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (cameraSource != null) {
                // Zoom is applied once, when the pinch ends, with the detector's scale factor at
                // that moment.
                cameraSource.zoom(detector.getScaleFactor());
            }
        }
    }
}
