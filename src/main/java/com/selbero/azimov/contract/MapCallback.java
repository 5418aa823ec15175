/*
 * Receives either a single string value or a whole map of string pairs.
 */
package com.selbero.azimov.contract;

import java.util.Map;

public interface MapCallback {
    void setValue(String value);

    void setValues(Map<String, String> map);
}
