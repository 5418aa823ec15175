package com.pritelor.core.barcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The camera's preview on screen, with the overlay of what the detector tracks. */
public class CameraSourcePreview extends FrameLayout {

    private CameraSource cameraSource;
    private GraphicOverlay<?> overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the camera and shows what it sees, the overlay over it. */
    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        cameraSource.start();
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /** Stops the camera for good and clears the overlay. */
    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
        if (overlay != null) {
            overlay.clear();
        }
    }
}
