package com.selbero.azimov.contract;

/**
 * Takes a boxed Boolean, so implementations may receive null.
 */
public interface BooleanCallback {
    void onResult(Boolean value);
}
