package com.selbero.azimov.util;

import com.selbero.azimov.Controller;

/**
 * What the app knows of the device it runs on.
 */
public final class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** True on a tablet: a screen at least 600dp wide at its narrowest. */
    public boolean isTablet() {
        return Controller.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
