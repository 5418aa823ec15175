package com.selbero.azimov.contract;

/**
 * Query only; the interface declares no setter for selection.
 */
public interface Selectable {
    boolean isSelected();
}
