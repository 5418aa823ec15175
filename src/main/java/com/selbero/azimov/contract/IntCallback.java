/*
 * Consumer of a single primitive int, so no boxing takes place.
 */
package com.selbero.azimov.contract;

public interface IntCallback {
    void accept(int value);
}
