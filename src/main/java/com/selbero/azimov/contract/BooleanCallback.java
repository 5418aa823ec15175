/*
 * Callback taking a boxed Boolean result, usable wherever an AppSettings callback is expected.
 */
package com.selbero.azimov.contract;

public interface BooleanCallback extends com.selbero.azimov.services.AppSettings.Callback {
    void onResult(Boolean value);
}
