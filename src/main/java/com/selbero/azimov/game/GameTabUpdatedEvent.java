package com.selbero.azimov.game;

/**
 * A game tab has been updated.
 */
public class GameTabUpdatedEvent
{
    private final GameTab tab;

    /**
     * Carries one tab. The details screen reacts only when it is a GameActionsTab.
     */
    public GameTabUpdatedEvent(GameTab tab)
    {
        this.tab = tab;
    }

    /**
     * Tab that was updated
     *
     * @return tab
     */
    public GameTab getTab()
    {
        return tab;
    }
}
