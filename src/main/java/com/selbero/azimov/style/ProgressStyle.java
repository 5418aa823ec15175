package com.selbero.azimov.style;

/**
 * Names the argument that holds a progress dialog's style (one of ProgressDialog's STYLE_*).
 */
public final class ProgressStyle {

    private ProgressStyle() {
    }
}
