package com.selbero.azimov.contract;

/**
 * Opens a category of a category list: its id (-1 for the top level) and whether to list all its
 * items rather than its detail.
 */
public interface TimedCallback {
    void openCategory(long id, boolean showAll);
}
