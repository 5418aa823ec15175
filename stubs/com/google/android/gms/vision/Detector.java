package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Stand-in for Play services vision's Detector (Google's play-services-vision is not served by
 * Maven Central): finds items in the camera's frames and hands each frame's items to its
 * processor. Only the members the app's scanner calls.
 */
public abstract class Detector<T> {

    /** Takes the items found in each frame. */
    public interface Processor<T> {
        void receiveDetections(SparseArray<T> items);

        void release();
    }

    private Processor<T> processor;

    /** The items found in the frame, by their tracking id. */
    public abstract SparseArray<T> detect(Frame frame);

    /** True when the detector can run on this device. */
    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Detects the frame's items and hands them to the processor. */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        if (processor != null) {
            processor.receiveDetections(items);
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
        }
    }
}
