/*
 * Empty marker interface; it declares no methods.
 */
package com.selbero.azimov.contract;

public interface Marker {}
