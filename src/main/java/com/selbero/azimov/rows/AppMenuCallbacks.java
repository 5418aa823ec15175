package com.selbero.azimov.rows;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.view.AzimovSearchView;

/**
 * The app's menu callbacks: the tabbed search screen ("/search") gets its search box, the
 * action_search item whose view is an {@link AzimovSearchView}.
 */
public class AppMenuCallbacks extends MenuCallbacks {

    @Override
    public void addMenuItems(MessageArguments arguments, Menu menu) {
        if (arguments != null && "/search".equals(arguments.getPath()) && menu.findItem(R.id.action_search) == null) {
            MenuItem item = menu.add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.search_hint);
            item.setActionView(new AzimovSearchView(menu instanceof MenuBuilder
                    ? ((MenuBuilder) menu).getContext() : com.selbero.azimov.Controller.getContext()));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }
}
