/*
 * Models a positive or negative choice that is constructed together with a dialog action.
 */
package com.selbero.azimov.events;

import com.selbero.azimov.panel.DialogController;

public class ChoiceEvent {
  public ChoiceEvent(Choice choice, DialogController.DialogAction dialogAction) {
  }
  public enum Choice {POSITIVE, NEGATIVE}
}
