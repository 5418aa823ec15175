/*
 * Immutable pairing of an item's details with an enabled flag, both fixed at construction.
 */
package com.selbero.azimov.analytics;

import com.selbero.azimov.contract.ItemDetails;

public class ToggleState {

    public final ItemDetails details;

    public final boolean enabled;

    public ToggleState(ItemDetails details, boolean enabled) {
        this.details = details;
        this.enabled = enabled;
    }
}
