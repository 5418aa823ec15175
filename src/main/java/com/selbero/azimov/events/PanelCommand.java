/*
 * Carries an immutable panel id, an open, close or toggle action, and an animation flag.
 */
package com.selbero.azimov.events;

/**
 * Command to open, close or toggle a panel.
 */
public class PanelCommand {
  public enum DrawerAction { open, close, toggle }
  public final int panelId; public final DrawerAction action; public final boolean animated;
  /**
   * Delegates with animated set to false, so two-argument commands are never animated.
   */
  public PanelCommand(int panelId, DrawerAction action) { this(panelId, action, false); }
  public PanelCommand(int panelId, DrawerAction action, boolean animated) { this.panelId=panelId; this.action=action; this.animated=animated;
  }
}
