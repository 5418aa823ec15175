/*
 * An empty placeholder class whose only member is a public no-argument constructor.
 */
package com.selbero.azimov.analytics;

public class EmptyRow {
    public EmptyRow() {
    }
}
