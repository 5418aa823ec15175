/*
 * Declares a type whose only member is a constructor taking a boolean state.
 */
package com.selbero.azimov.events;

public class FlagHolder {
  public FlagHolder(boolean state) {
  }
}
