package com.pritelor.core.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.selbero.stub.CameraLens;

/**
 * The camera as the scanner uses it: once started, each frame the camera takes goes to the
 * detector. The camera itself is the device's (here the host's camera stand-in).
 */
public class CameraSource {

    private final Detector<?> detector;
    private final int facing;
    private String flashMode;
    private float zoom = 1f;
    private final CameraLens.FrameListener frames;

    private CameraSource(Detector<?> detector, int facing, String flashMode) {
        this.detector = detector;
        this.facing = facing;
        this.flashMode = flashMode;
        this.frames = frame -> this.detector.receiveFrame(new Frame.Builder().setBitmap(frame).build());
    }

    /** Opens the camera: its frames reach the detector until {@link #stop()}. */
    public CameraSource start() {
        CameraLens.open(frames);
        return this;
    }

    public void stop() {
        CameraLens.close(frames);
    }

    /** Stops the camera and frees the detector. */
    public void release() {
        stop();
        detector.release();
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    /** Zooms by the pinch's scale factor (2 doubles the zoom), never below no zoom. */
    public void zoom(float scale) {
        zoom = Math.max(1f, zoom * scale);
    }

    public static class Builder {
        private final Detector<?> detector;
        private int facing;
        private String flashMode;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        /** 0 the back camera, 1 the front one. */
        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public Builder setFocusMode(String mode) {
            return this;
        }

        public Builder setFlashMode(String mode) {
            this.flashMode = mode;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector, facing, flashMode);
        }
    }
}
