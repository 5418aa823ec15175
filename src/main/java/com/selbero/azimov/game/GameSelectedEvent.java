package com.selbero.azimov.game;

/**
 * A game target has been set as selected.
 */
public class GameSelectedEvent
{
    private final GameTarget target;

    /**
     * Wraps the target as given; null is accepted unchanged.
     */
    public GameSelectedEvent(GameTarget target)
    {
        this.target = target;
    }

    /**
     * Target
     *
     * @return target
     */
    public GameTarget getTarget()
    {
        return target;
    }
}
