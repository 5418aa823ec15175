package com.selbero.azimov.objecttype;

/**
 * Where a screen shows in the main window: on its own, or in the master or slave pane of the
 * two-pane layout.
 */
public enum ScreenType {
    INDEPENDENT,
    MASTER,
    SLAVE
}
