/*
 * Calling fail always throws a NullPointerException, because throw null raises one.
 */
package com.selbero.azimov.events;

public class PendingAction {
  public void fail() { throw null; }
}
