package com.selbero.azimov.contract;

/**
 * A section whose view keeps a top margin the host gives it (set before the view is built).
 */
public interface MarginAware {

    void setTopMargin(int topMargin);
}
