/*
 * Declares a type whose only member is a constructor taking one boolean value.
 */
package com.selbero.azimov.events;

public class FlagWrapper {
  public FlagWrapper(boolean b) { }
}
