package com.selbero.azimov.fragments;

/**
 * A change of the push settings as the settings screen queues it: whether push was on when the
 * change was made, and whether notification content is to be shown.
 */
public class PushSettingsChange {

    public final boolean pushEnabled;
    public final boolean showContent;

    public PushSettingsChange(boolean pushEnabled, boolean showContent) {
        this.pushEnabled = pushEnabled;
        this.showContent = showContent;
    }
}
