package com.selbero.azimov.game;

import java.util.ArrayList;

/**
 * A list of game items
 */
public class GameActionListEvent
{
    private final ArrayList<GameItem> actions;

    /**
     * Keeps the given list itself, so later changes by the sender show through getActions.
     */
    public GameActionListEvent(ArrayList<GameItem> actions)
    {
        this.actions = actions;
    }

    /**
     * Actions
     *
     * @return actions
     */
    public ArrayList<GameItem> getActions()
    {
        return actions;
    }
}
