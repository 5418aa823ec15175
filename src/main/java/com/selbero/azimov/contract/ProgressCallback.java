package com.selbero.azimov.contract;

/**
 * Told how far a download has come (0 to 100) and when it has finished.
 */
public interface ProgressCallback {

    void setProgress(int progress);

    void onFinished(String result);
}
