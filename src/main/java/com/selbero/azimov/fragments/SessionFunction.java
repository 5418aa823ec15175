package com.selbero.azimov.fragments;

import kotlin.d0.c.l_2;

/**
 * Stateless, so the single INSTANCE is shared. a casts its argument to LoginCallback, and any
 * other type throws ClassCastException.
 */
public final class SessionFunction implements l_2 {
  public static final SessionFunction INSTANCE = new SessionFunction();

  private SessionFunction() {}

  // passes the login callback through unchanged
  @Override
  public final Object a(Object callback) {
    return (LoginCallback) callback;
  }
}
