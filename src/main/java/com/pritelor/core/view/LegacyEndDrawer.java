package com.pritelor.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The end drawer of the main window's DrawerLayout: a frame that shows the current screen's
 * end-drawer fragment, and opens, closes or toggles itself in its DrawerLayout. Without a fragment
 * the drawer stays locked closed.
 */
public class LegacyEndDrawer extends FrameLayout {

    /** What to do with the drawer. */
    public enum Action {
        Open, Close, Toggle
    }

    public LegacyEndDrawer(Context context) {
        super(context);
    }

    public LegacyEndDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the fragment in the drawer and lets the user open it.
     */
    public void show(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager.findFragmentById(getId()) != fragment) {
            fragmentManager.beginTransaction().replace(getId(), fragment).commitAllowingStateLoss();
        }
        setLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Removes the drawer's fragment, closes the drawer and keeps it closed.
     */
    public void clear(FragmentManager fragmentManager) {
        Fragment current = fragmentManager.findFragmentById(getId());
        if (current != null) {
            fragmentManager.beginTransaction().remove(current).commitAllowingStateLoss();
        }
        apply(Action.Close);
        setLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Opens, closes or toggles the drawer; nothing happens outside a DrawerLayout.
     */
    public void apply(Action action) {
        DrawerLayout drawerLayout = getDrawerLayout();
        if (drawerLayout == null) {
            return;
        }
        boolean open = action == Action.Open
                || (action == Action.Toggle && !drawerLayout.isDrawerOpen(this));
        if (open) {
            drawerLayout.openDrawer(this);
        } else {
            drawerLayout.closeDrawer(this);
        }
    }

    private void setLockMode(int lockMode) {
        DrawerLayout drawerLayout = getDrawerLayout();
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(lockMode, this);
        }
    }

    private DrawerLayout getDrawerLayout() {
        ViewParent parent = getParent();
        return parent instanceof DrawerLayout ? (DrawerLayout) parent : null;
    }
}
