/*
 * Immutable pairing of item details with an enabled flag, the same shape as ToggleState.
 */
package com.selbero.azimov.analytics;

import com.selbero.azimov.contract.ItemDetails;

public class ToggleStatePair {

    public final ItemDetails details;
    public final boolean enabled;

    public ToggleStatePair(ItemDetails details, boolean enabled) {
        this.details = details;
        this.enabled = enabled;
    }
}
