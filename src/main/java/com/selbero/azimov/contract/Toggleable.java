/*
 * Anything that can report whether it is toggled on.
 */
package com.selbero.azimov.contract;

public interface Toggleable {
    boolean isToggled();
}
