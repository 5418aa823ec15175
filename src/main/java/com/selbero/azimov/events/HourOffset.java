/*
 * Holds an immutable whole number of hours that is fixed when the object is constructed.
 */
package com.selbero.azimov.events;

public class HourOffset { public final int hours; public HourOffset(int h){ this.hours=h; } }
