package com.selbero.azimov.services;

import com.selbero.azimov.model.DataObject;

/**
 * The around-me radar's keys: the object a radar is about, by its table and serial.
 */
public final class RadarUtils {

    private RadarUtils() {
    }

    /** The radar key of the object, as "venue:3". */
    public static String getRadarKey(DataObject item) {
        return item.getType() + ":" + item.getSerial();
    }
}
