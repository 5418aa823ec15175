package com.selbero.azimov.events;

import app.base.beacon.BeaconEvent;

public class SourceHolder {
  
  /**
   * The source passed in is not stored; instances are alike.
   */
  public SourceHolder(BeaconEvent source) {
  }
}
