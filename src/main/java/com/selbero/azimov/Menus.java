package com.selbero.azimov;

/**
 * Menu resources that the screens inflate, one per name, as R.menu holds them.
 */
public final class Menus {

    private Menus() {
    }

    public static final int menu_my_profile = R.menu.menu_my_profile;
}
