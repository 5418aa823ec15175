/*
 * Callback receiving a boxed Boolean outcome together with a string value.
 */
package com.selbero.azimov.contract;

public interface BooleanStringCallback {
    void onResult(Boolean result, String value);
}
