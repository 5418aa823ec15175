/*
 * Callback receiving an int status and a skipStatus flag.
 */
package com.selbero.azimov.contract;

public interface IntBoolCallback {
    void onResult(boolean skipStatus, int status);
}
