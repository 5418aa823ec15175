package com.selbero.azimov.rows;

import android.view.Menu;
import android.view.MenuItem;

import com.selbero.azimov.analytics.MessageArguments;

/**
 * Callbacks for menu options
 */
public class MenuCallbacks {
    /**
     * create the menu
     *
     *
     * @param menu the menu
     */
    public void addMenuItems(MessageArguments arguments, Menu menu) {
        // override me

    }

    /**
     * on menu item selected
     *
     *
     * @param menuItem the menu item
     */
    public boolean onMenuItemSelected(MessageArguments arguments, MenuItem menuItem) {
        // leave this empty
        return false;
    }

    /**
     * Prepare menu for showing
     *
     *
     * @param menu the menu
     */
    public void onPrepareMenu(MessageArguments arguments, Menu menu) {
        // override me
    }

    /**
     * on options item selected
     *
     *
     * @param menuItem the menu item
     */
    public boolean onOptionsItemSelected(MessageArguments arguments, MenuItem menuItem) {
        // override me
        return false;
    }
}
