/*
 * Holds one beacon visit as an immutable payload that is assigned once in the constructor.
 */
package com.selbero.azimov.events;

import app.beacon.visit.BeaconVisit;

public class ResultHolder { public final BeaconVisit payload; public ResultHolder(BeaconVisit payload){ this.payload=payload; } }
