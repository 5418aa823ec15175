/*
 * Declares a type constructed from a beacon visit source, which defines no fields.
 */
package com.selbero.azimov.events;

import app.beacon.visit.BeaconVisit;

public class SourceHolder {
  
  public SourceHolder(BeaconVisit source) {
  }
}
