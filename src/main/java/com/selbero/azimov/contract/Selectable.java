package com.selbero.azimov.contract;

/**
 * Query only; the interface declares no setter for selection.
 */
public interface Selectable {
    default boolean isSelected() {
        return false;
    }

    /** Leaves the selection (e.g. the post replied to): true when there was one. */
    default boolean clearSelectedMessage() {
        return false;
    }

    /** Takes a back press while selected: true when it did, false (by default) to let it through. */
    default boolean handleBackPressed() {
        return clearSelectedMessage();
    }
}
