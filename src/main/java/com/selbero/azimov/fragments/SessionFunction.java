/*
 * Singleton Kotlin Function1 that returns its argument cast to LoginCallback; loadContent hands it
 * to the analytics event subscription.
 */
package com.selbero.azimov.fragments;

import kotlin.jvm.functions.Function1;

public final class SessionFunction implements Function1 {
  public static final SessionFunction INSTANCE = new SessionFunction();

  private SessionFunction() {}

  // passes the login callback through unchanged
  @Override
  public final Object invoke(Object callback) {
    // Any argument other than a LoginCallback throws ClassCastException, while null passes
    // through.
    return (LoginCallback) callback;
  }
}
