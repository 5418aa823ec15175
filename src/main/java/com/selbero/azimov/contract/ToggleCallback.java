/*
 * Reports a toggle's result, the previous value and whether to fetch again.
 */
package com.selbero.azimov.contract;

public interface ToggleCallback {
    void onToggle(boolean result, String oldValue, boolean forceRefetch);
}
