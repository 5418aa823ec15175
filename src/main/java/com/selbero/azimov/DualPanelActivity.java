package com.selbero.azimov;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.navigation.FragmentReplacer;
import com.selbero.azimov.contract.FragmentHost;
import com.selbero.azimov.contract.LifecycleCallbacks;
import com.selbero.azimov.contract.TextCallback;
import com.selbero.azimov.events.PanelCommand;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.objecttype.SidePanel;
import com.selbero.azimov.panel.DialogController;
import com.selbero.azimov.panel.DualPanelController;
import com.selbero.azimov.panel.SideMenuController;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

/**
 * The app's main window, which the Loader starts once the event is ready: the master pane (and on
 * tablets the slave pane) under DualPanelController, the side menu and end drawer under
 * SideMenuController, the loading and logout dialogs under DialogController. It opens the
 * navigation of its intent ("navigation" Uri, "menu_item_serial" int), else the menu's home item,
 * and each navigation posted on the event bus.
 */
public class DualPanelActivity extends AppCompatActivity implements FragmentHost {

    private DualPanelController panelController;
    private SideMenuController sideMenuController;
    private List<LifecycleCallbacks> controllers;

    private FragmentReplacer pendingNavigation;
    private MessageArguments currentScreen;
    private boolean slaveShown;
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dual_panel);

        Uri navigation = getIntent().getParcelableExtra("navigation");
        // "/first-screen" (where the Loader sends a passwordless sign-in) is the home item, as no navigation is
        if (navigation != null && !"/first-screen".equals(navigation.getPath())) {
            MessageArguments arguments = new MessageArguments(navigation);
            arguments.setMenuItemSerial(getIntent().getIntExtra("menu_item_serial", -1));
            pendingNavigation = new FragmentReplacer(arguments);
        }

        panelController = new DualPanelController(this, getSupportFragmentManager());
        sideMenuController = new SideMenuController(this);
        sideMenuController.setBackListener(this::supportInvalidateOptionsMenu);
        controllers = Arrays.asList(panelController, sideMenuController, new DialogController(this));
        for (LifecycleCallbacks controller : controllers) controller.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        panelController.onPostCreate(savedInstanceState);
        sideMenuController.syncState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleCallbacks controller : controllers) controller.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (LifecycleCallbacks controller : controllers) controller.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        leaving = false;
        for (LifecycleCallbacks controller : controllers) controller.onResume();
        EventBus.register(this);
    }

    @Override
    protected void onPause() {
        EventBus.unregister(this);
        for (LifecycleCallbacks controller : controllers) controller.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (LifecycleCallbacks controller : controllers) controller.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (LifecycleCallbacks controller : controllers) controller.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (LifecycleCallbacks controller : controllers) controller.onSave(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (LifecycleCallbacks controller : controllers) controller.onRestore(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        panelController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sideMenuController.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (sideMenuController.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            sideMenuController.onHomePressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        for (LifecycleCallbacks controller : controllers) {
            if (controller.onBackPressed()) return;
        }
        super.onBackPressed();
    }

    /** Opens a navigation posted on the event bus (see util.Navigator). */
    @Subscribe
    public void onNavigation(FragmentReplacer replacer) {
        panelController.open(replacer);
        sideMenuController.onNavigation(replacer);
    }

    /** Opens a navigation posted on the event bus as its arguments alone. */
    @Subscribe
    public void onNavigation(MessageArguments arguments) {
        onNavigation(new FragmentReplacer(arguments));
    }

    /** Opens the details page of an object posted on the event bus (DataObject.open, list taps). */
    @Subscribe
    public void onOpen(com.selbero.azimov.model.DataObject object) {
        onNavigation(new MessageArguments(object));
    }

    /**
     * @return true while the slave pane shows beside the master pane
     */
    public boolean isTwoPane() {
        return panelController.isDualPane() && slaveShown;
    }

    /**
     * @param iconRes the drawable shown as the action bar's icon
     */
    public void setActionBarIcon(int iconRes) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(iconRes);
        }
    }

    // FragmentHost

    @Override
    public void setSlaveShown(boolean shown) {
        slaveShown = shown;
        findViewById(R.id.frame_slave).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isSlaveShown() {
        return slaveShown;
    }

    /** Set when the window starts another for a navigation; cleared when it resumes. */
    @Override
    public void setLeaving(boolean leaving) {
        this.leaving = leaving;
    }

    @Override
    public FragmentActivity getCurrentActivity() {
        return this;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public Fragment getFragment(SidePanel panel) {
        return getSupportFragmentManager().findFragmentById(
                panel == SidePanel.right ? R.id.frame_slave : R.id.frame_master);
    }

    /** Keeps the navigation that the master or slave pane now shows, and puts its end drawer (the schedule's filters) in. */
    @Override
    public void setCurrentScreen(MessageArguments navigation, String screenName) {
        currentScreen = navigation;
        getSupportFragmentManager().executePendingTransactions();
        sideMenuController.onFragmentChanged();
    }

    /** A navigation starts: the side menu closes. */
    @Override
    public void onNavigationStarted() {
        EventBus.post(new PanelCommand(Gravity.START, PanelCommand.DrawerAction.close));
    }

    @Override
    public FragmentTransaction getTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    public TextCallback getTextCallback() {
        return new TextCallback() {
            @Override
            public void setTextResource(int resId) {
                setTitle(resId);
            }

            @Override
            public void setText(String text) {
                setTitle(text);
            }
        };
    }

    @Override
    public void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }

    @Override
    public void setSubtitle(String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    @Override
    public void popBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public FragmentReplacer getPendingNavigation() {
        return pendingNavigation;
    }

    /** The layout has a slave pane. */
    @Override
    public boolean supportsDualPane() {
        return findViewById(R.id.frame_slave) != null;
    }
}
