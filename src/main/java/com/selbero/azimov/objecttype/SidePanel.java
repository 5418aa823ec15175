package com.selbero.azimov.objecttype;

/**
 * A pane of the main window: left holds the master (or only) screen, right the slave screen of
 * the two-pane layout.
 */
public enum SidePanel {
    left,
    right
}
