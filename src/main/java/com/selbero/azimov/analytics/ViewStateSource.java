package com.selbero.azimov.analytics;

/**
 * Something whose state setting says how a view shows: "enabled", "disabled" or "visible".
 */
public interface ViewStateSource {

    /**
     * @return the state setting, or null when there is none
     */
    String getState();
}
