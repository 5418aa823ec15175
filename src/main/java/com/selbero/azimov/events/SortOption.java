/*
 * Declares a type with no fields or methods, so its instances hold no state.
 */
package com.selbero.azimov.events;

public class SortOption {
}
