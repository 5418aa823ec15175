package com.selbero.azimov.analytics;

/**
 * An object's access restriction: the roles it is restricted to and the effect ("enabled",
 * "disabled" or "visible") that a ViewStateResolver turns into the object's state.
 */
public class AccessRestriction implements ViewStateSource {

    private final long id;
    private final String restriction;
    private final String effect;

    public AccessRestriction(long id, String restriction, String effect) {
        this.id = id;
        this.restriction = restriction;
        this.effect = effect;
    }

    /** The roles the object is restricted to (comma separated). */
    public String getRestriction() {
        return restriction;
    }

    @Override
    public String getState() {
        return effect;
    }
}
