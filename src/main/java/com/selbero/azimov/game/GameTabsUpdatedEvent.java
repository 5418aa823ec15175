package com.selbero.azimov.game;

import java.util.ArrayList;

/**
 * The list of game tabs has been updated
 */
public class GameTabsUpdatedEvent
{
    private final ArrayList<GameTab> tabs;

    /**
     * Carries the full new tab list. GameTabsFragment calls size() on it, so it must not be null.
     */
    public GameTabsUpdatedEvent(ArrayList<GameTab> tabs)
    {
        this.tabs = tabs;
    }

    public ArrayList<GameTab> getTabs()
    {
        return tabs;
    }
}
