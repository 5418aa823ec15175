/*
 * Stores the multi-event mode flag in global preferences under one key, and reads return false
 * when the key is absent.
 */
package com.selbero.azimov.multievent;

import com.selbero.azimov.Loader;
import com.selbero.azimov.model.PrefsGlobal;

/**
 * Static helper class to keep track of multi-event mode state.
 */
public class MultiEventModePrefs {
  
  public static void enableMultiEventMode() {
    Loader.startupComplete = false;
    PrefsGlobal.getInstance().putBoolean("PREF_IS_MULTI_EVENT_MODE", true);
  }
  
  public static void disableMultiEventMode() {
    // Removing the key instead of writing false makes isMultiEventMode fall back to its false
    // default.
    PrefsGlobal.getInstance().remove("PREF_IS_MULTI_EVENT_MODE");
  }
  
  public static boolean isMultiEventMode() {
    return PrefsGlobal.getInstance().getBoolean("PREF_IS_MULTI_EVENT_MODE", false);
  }
}
