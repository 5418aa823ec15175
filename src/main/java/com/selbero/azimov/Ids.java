package com.selbero.azimov;

/**
 * View ids that the screens look up, one per name, as R.id holds them.
 */
public final class Ids {

    private Ids() {
    }

    public static final int buttons = R.id.buttons;
    public static final int remove = R.id.remove;
    public static final int camera = R.id.camera;
    public static final int gallery = R.id.gallery;
}
