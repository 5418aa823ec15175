package com.selbero.azimov.game;

/**
 * A tab of the game screen, made from one of the backend's game sections by GameTabFactory.
 */
public abstract class GameTab {

    /** The section's key, which names the tab among the others. */
    public abstract String getKey();

    /** The tab's title on the tab strip. */
    public abstract String getTitle();
}
