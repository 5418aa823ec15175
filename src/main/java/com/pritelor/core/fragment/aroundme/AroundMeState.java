/*
 * Immutable result of a presenter refresh: a view mode plus the radar tag, which the one-argument
 * constructor leaves null.
 */
package com.pritelor.core.fragment.aroundme;

public class AroundMeState {

    private final ViewMode mode;
    private final String tag;

    public AroundMeState(ViewMode mode) {
        this(mode, null);
    }

    /**
     * @param tag  the tag used for the venue radar
     */
    public AroundMeState(ViewMode mode, String tag) {
        this.mode = mode;
        this.tag = tag;
    }

    public ViewMode getMode() {
        return mode;
    }

    public String getTag() {
        return tag;
    }

    enum ViewMode {
        Venues, Radar,
    }
}
