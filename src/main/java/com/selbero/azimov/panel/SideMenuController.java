/*
 * Drives the navigation drawers of a DualPanelActivity: the left drawer shows the menu through
 * MenuPresenter and DrawerPresenter, and the end drawer, a LegacyEndDrawer, shows the current
 * fragment's end-drawer fragment. The constructor finds the views, builds the presenters,
 * registers on the event bus and installs an ActionBarDrawerToggle, whose open and close callbacks
 * restyle the action bar. PanelCommand bus events open, close or toggle either drawer, and back
 * stack changes refresh the end drawer. onStop detaches the presenter and removes the listeners,
 * and onRestart adds them back; onPause and onResume unregister and register on the bus.
 */
package com.selbero.azimov.panel;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pritelor.core.view.LegacyEndDrawer;
import com.pritelor.multievent.data.EventDTO;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.navigation.FragmentReplacer;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.MenuHost;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.events.PanelCommand;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.multievent.ActivityNavigator;
import com.selbero.azimov.objecttype.SidePanel;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.PictureLoader;

import app.config.AppConfig;
import com.selbero.azimov.model.AppIdentity;
import app.core.platform.menu.MenuComponent;
import app.core.platform.menu.presenter.DrawerPresenter;
import app.core.platform.menu.presenter.MenuPresenter;
import core.product.AppInfoProvider;
import core.product.Product;

public class SideMenuController implements MenuHost {

    private final DualPanelActivity activity;
    private final MenuPresenter menuPresenter;

    private final ViewGroup leftDrawer;

    private final LegacyEndDrawer endDrawer;

    private final DrawerLayout drawerLayout;
    private final DrawerPresenter drawerPresenter;

    /**
     * Created by setupDrawerToggle; syncState, onConfigurationChanged and onOptionsItemSelected
     * use it, so they rely on the constructor having finished.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Set by setBackListener; onLeftDrawerClosed and onHomePressed call it without a null check,
     * so it must be set before either can run.
     */
    private BackListener navigationCallback;

    /**
     * Kept as a field so that onStop removes, and onRestart re-adds, the same listener instance.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = this::onFragmentChanged;

    public SideMenuController(DualPanelActivity activity) {
        this.activity = activity;

        drawerLayout = (DrawerLayout) this.activity.findViewById(R.id.drawer_layout);

        final ActionBar actionBar = getActionBarSupport();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        drawerLayout.addDrawerListener(drawerToggle);

        leftDrawer = (ViewGroup) activity.findViewById(R.id.left_drawer);

        endDrawer = (LegacyEndDrawer) this.activity.findViewById(R.id.right_drawer);

        this.activity.getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        // The pending navigation's path, or null when there is none, is handed to the
        // DrawerPresenter.
        final MessageArguments pendingHomeMessage = activity.getPendingNavigation() != null ? activity.getPendingNavigation().getPath() : null;
        MenuComponent menuComponent = Product.getInstance().getComponent(MenuComponent.class);
        this.menuPresenter = new MenuPresenter(menuComponent, this.activity, leftDrawer);

        drawerPresenter = new DrawerPresenter(menuComponent, pendingHomeMessage);
        // This attachment is undone in onStop and repeated in onRestart.
        drawerPresenter.attach(this.menuPresenter);

        // The end drawer always starts closed, whatever state it was inflated or restored in.
        closeRightDrawer();

        // Registers for PanelCommand events handled by onDrawerOpenRequest.
        EventBus.register(this);

        // setupTextColors refreshes drawerPresenter, so it must come after the presenters are
        // built; setupActionBarOpenButton installs the custom view that onLeftDrawerOpened looks
        // up.
        setupDrawerToggle();
        setupTextColors();
        setupDrawerBackground();
        setupActionBarOpenButton(actionBar);
        setupSearchButton();

        //Apply the opened state once the layout has run
        drawerLayout.post(() -> {
            // Posted so the check runs after layout; a drawer restored as open then gets the open
            // action bar styling, which the toggle callback would not apply.
            if (isDrawerOpen(Gravity.START)) {
                onLeftDrawerOpened();
            }
        });

        setupAdImage();
    }

    private void closeRightDrawer() {
        applyEndDrawerAction(PanelCommand.DrawerAction.close);
    }

    private void setupAdImage() {
        // The ad is shown only when the config enables it and the layout has the image view.
        if (AppConfig.getHasSideMenuAd()) {
            final ImageView drawerAdImage = (ImageView) activity.findViewById(R.id.img_ad);
            if (drawerAdImage != null) {
                drawerAdImage.setImageResource(R.drawable.side_menu_ad);
                drawerAdImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private ActionBar getActionBarSupport() {
        return this.activity.getSupportActionBar();
    }

    private void setupDrawerToggle() {
        // The subclass hides the keyboard whenever the toggle consumes the home item, and routes
        // the drawer open and close callbacks to the restyling methods below.
        drawerToggle = new ActionBarDrawerToggle(
                activity,
                drawerLayout,
                R.string.open_menu,
                R.string.close_menu
        ) {
            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                boolean activated = super.onOptionsItemSelected(item);

                if (activated) {
                    AdvertisingUtils.hideKeyboard(SideMenuController.this.activity, leftDrawer);
                }

                return activated;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                onLeftDrawerClosed();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                onLeftDrawerOpened();
            }
        };

        //Listen to the states of the drawers
        drawerLayout.addDrawerListener(drawerToggle);
    }

    private void setupSearchButton() {
        // The search icon is shown only when the config enables it. If no "side_menu_search"
        // drawable is found, the layout's own image stays, and a click opens the "/search" path.
        if (AppConfig.getShowSideMenuSearch()) {
            final ImageView searchIcon = (ImageView) activity.findViewById(R.id.iv_search);
            if (searchIcon != null) {
                Drawable searchIconDrawable = ActionBarIcons.findDrawable("side_menu_search", true);
                if (searchIconDrawable != null) {
                    searchIcon.setImageDrawable(searchIconDrawable);
                }
                searchIcon.setVisibility(View.VISIBLE);
                searchIcon.setOnClickListener(v -> Navigator.open(new MessageArguments("/search")));
            }
        }
    }

    /**
     * Restores the default action bar background and icon, shows the title instead of the custom
     * view, then calls the back listener.
     */
    private void onLeftDrawerClosed() {
        final ActionBar actionBar = getActionBarSupport();

        if (actionBar == null) {
            return;
        }

        ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle.from(activity.getApplicationContext());
        style.setResource(R.drawable.actionbar_bg);
        actionBar.setBackgroundDrawable(style.build());

        activity.setActionBarIcon(R.drawable.action_bar_icon);
        activity.supportInvalidateOptionsMenu();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        navigationCallback.onBack();
    }

    private void onLeftDrawerOpened() {
        // With the left drawer open, the END drawer is the one closed, both through the
        // LegacyEndDrawer and through the DrawerLayout. If the left drawer is not open, START is
        // chosen, and since it is already closed nothing is closed.
        final int hostControlledPanel;

        if (isDrawerOpen(Gravity.START)) {
            hostControlledPanel = Gravity.END;
        } else {
            hostControlledPanel = Gravity.START;
        }

        if (hostControlledPanel == Gravity.END) {
            this.applyEndDrawerAction(PanelCommand.DrawerAction.close);
        }

        if (isDrawerOpen(hostControlledPanel)) {
            drawerLayout.closeDrawer(hostControlledPanel);
        }

        final ActionBar actionBar = getActionBarSupport();

        if (actionBar != null) {
            Drawable actionBarOpenDrawable = ActionBarIcons.ButtonStyle
                    .named("actionbar_open_bg")
                    .build();
            // The open background is applied only when the "actionbar_open_bg" style yields a
            // drawable; otherwise the current background stays.
            if (actionBarOpenDrawable != null) {
                actionBar.setBackgroundDrawable(actionBarOpenDrawable);
            }

            Drawable actionBarOpenDrawableFront = ActionBarIcons.findDrawable(
                    "actionbar_open_logo",
                    true
            );
            // Falls back to the standard action bar icon when no "actionbar_open_logo" drawable is
            // found.
            if (actionBarOpenDrawableFront == null) {
                actionBarOpenDrawableFront = ContextCompat.getDrawable(activity, R.drawable.action_bar_icon);
            }

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            ImageView ivImgOpen = (ImageView) actionBar.getCustomView().findViewById(R.id.img_open);

            // The custom view may have been replaced, so the open layout is inflated again before
            // its image is set.
            if (ivImgOpen == null) {
                //Re-create the custom view
                setupActionBarOpenButton(actionBar);

                ivImgOpen = (ImageView) actionBar.getCustomView().findViewById(R.id.img_open);
            }

            ivImgOpen.setImageDrawable(actionBarOpenDrawableFront);
        }

        activity.supportInvalidateOptionsMenu();
    }

    private void setupTextColors() {
        // The colour comes from a theme attribute of the activity.
        int menuTextColor = ActionBarIcons.resolveColor(activity, R.attr.menudrawer_pid_textColor);

        setupPidRow(menuTextColor);

        // Refreshed only after the pid row is set up, including on every onRestart.
        drawerPresenter.refresh();
    }

    /**
     * Set up the drawer background.
     */
    private void setupDrawerBackground() {
        ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle.from(Controller.getContext());
        // The background is resolved from a theme attribute through ButtonStyle.
        style.setResource(R.attr.menudrawer_bg);
        Drawable left_background = style.build();
        ButtonBinder.setBackground(leftDrawer, left_background);
    }

    /**
     * Updates the end drawer with the content of the current fragment.
     */
    public void onFragmentChanged() {
        // On a dual-pane screen with a master present, the slave's end drawer is used; otherwise
        // the master's. For example, a tablet showing both panes uses the slave, and a phone uses
        // the master. When dual mode has no slave, null is passed and the end drawer is left as it
        // is.
        Fragment masterFragment = activity.getFragment(SidePanel.left);
        Fragment slaveFragment = activity.getFragment(SidePanel.right);
        boolean doublePane = activity.isTwoPane();
        boolean slaveFragmentIsVisibile = masterFragment != null && doublePane;
        Fragment selectedFragment = slaveFragmentIsVisibile ? slaveFragment : masterFragment;
        updateEndDrawer(selectedFragment);
    }

    /**
     * Lifecycle method
     */
    @Override
    public void onPause() {
        EventBus.unregister(this);
    }

    /**
     * Lifecycle method
     */
    @Override
    public void onStop() {
        // Closes the left drawer and undoes the constructor's presenter attachment and listeners;
        // onRestart restores them in the same pairs.
        drawerLayout.closeDrawer(Gravity.START);
        drawerPresenter.detach();

        drawerLayout.removeDrawerListener(drawerToggle);
        activity.getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void syncState() {
        // The toggle must exist, so this call is valid only after the constructor has finished.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @com.squareup.otto.Subscribe
    public void onDrawerOpenRequest(PanelCommand request) {
        // Both RIGHT and END go to the LegacyEndDrawer; any other gravity, such as START, goes to
        // the DrawerLayout.
        switch (request.panelId) {
            //Case: End drawer
            case Gravity.RIGHT:
            case Gravity.END:
                applyEndDrawerAction(request.action);
                break;

            //Case: Drawer of the drawer layout
            default:
                applyDrawerRequest(request);
                break;
        }
    }

    /**
     * Closes the left drawer if open, otherwise notifies the back listener.
     */
    @Override
    public void onHomePressed() {
        // A home press with the left drawer open only closes the drawer, and does not reach the
        // back listener.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            navigationCallback.onBack();
        }
    }

    @Override
    public void onRestart() {
        //Connect the presenters
        drawerLayout.addDrawerListener(drawerToggle);
        // Re-adds what onStop removed. The bus registration is not repeated here, since onResume
        // handles it.
        activity.getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        drawerPresenter.attach(this.menuPresenter);
        //Update view
        setupTextColors();
    }

    private void setupActionBarOpenButton(ActionBar actionBar) {
        if (actionBar != null) {
            // The open layout is inflated with no parent and fills the action bar, aligned to the
            // start.
            actionBar.setCustomView(
                    LayoutInflater.from(activity).inflate(R.layout.actionbar_open, null),
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START)
            );
        }
    }

    /**
     * Lifecycle method.
     */
    @Override
    public void onDestroy() {
        // The presenter is released only on destroy; onStop only detaches it.
        menuPresenter.release();
    }

    /**
     * Lifecycle method.
     */
    @Override
    public void onResume() {
        EventBus.register(this);
    }

    /**
     * Lifecycle method.
     */
    @Override
    public void onStart() {
        LifecycleDispatcher.onStart(this);
    }

    /**
     * Apply the drawer request.
     *
     * @param request the panel command to execute on a drawer of the drawer layout.
     */
    private void applyDrawerRequest(PanelCommand request) {
        final boolean isOpenRequest;

        // isOpenRequest is true when the drawer is to be closed. open gives false, so the drawer
        // is opened, while close or any other action gives true. toggle takes the current state,
        // so an open drawer is closed and a closed one is opened.
        switch (request.action) {
            //Case: Request to open the drawer
            case open:
                isOpenRequest = false;
                break;

            //Case: Request to toggle drawer open/close state
            case toggle:
                isOpenRequest = drawerLayout.isDrawerOpen(request.panelId);
                break;

            //Case: Request to close the drawer
            default:
            case close:
                isOpenRequest = true;
                break;
        }

        if (isOpenRequest) {
            drawerLayout.closeDrawer(request.panelId);
        } else {
            drawerLayout.openDrawer(request.panelId);
        }

        // The lock mode is set after the open or close call has been posted. Only an animated
        // close locks the drawer closed, so it cannot be swiped open until a later request unlocks
        // it; every other case unlocks it.
        drawerLayout.post(() -> {
            if (request.animated && isOpenRequest) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, request.panelId);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, request.panelId);
            }
        });
    }

    /**
     * Set the back listener.
     *
     * @param callback the callback.
     */
    @Override
    public void setBackListener(BackListener callback) {
        this.navigationCallback = callback;
    }

    /**
     * Update the end drawer for the fragment of a navigation.
     *
     * @param fragment the fragment and message to apply.
     */
    @Override
    public void onNavigation(FragmentReplacer fragment) {
        // A null navigation, or one with no fragment, leaves the end drawer unchanged.
        if (fragment == null) {
            return;
        }

        final Fragment target = fragment.getFragment();
        if (target != null) {
            updateEndDrawer(target);
        }
    }

    /**
     * Only ScreenHost fragments change the end drawer: a non-null end-drawer fragment is shown,
     * and null clears it. Any other fragment leaves the previous content in place.
     */
    private void updateEndDrawer(Fragment fragment) {
        if (fragment instanceof ScreenHost) {
            final Fragment rightPanel = ((ScreenHost) fragment).getEndDrawerFragment();
            if (rightPanel != null) {
                endDrawer.show(activity.getSupportFragmentManager(), rightPanel);
            } else {
                endDrawer.clear(activity.getSupportFragmentManager());
            }
        }
    }

    /**
     * Return whether the drawer with the given gravity is open.
     *
     * @param panelId the drawer gravity.
     * @return true if open.
     */
    @Override
    public boolean isDrawerOpen(int panelId) {
        return drawerLayout.isDrawerOpen(panelId);
    }

    private void applyEndDrawerAction(PanelCommand.DrawerAction action) {
        LegacyEndDrawer.Action endDrawerAction;

        // Maps each bus action onto the LegacyEndDrawer's actions; any DrawerAction other than
        // these three throws.
        switch (action) {
            case open:
                endDrawerAction = LegacyEndDrawer.Action.Open;
                break;

            case close:
                endDrawerAction = LegacyEndDrawer.Action.Close;
                break;

            case toggle:
                endDrawerAction = LegacyEndDrawer.Action.Toggle;
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + action);
        }

        endDrawer.apply(endDrawerAction);
    }

    private void setupPidRow(int menuTextColor) {
        View pidRow = this.activity.findViewById(R.id.row_menudrawer_pid);

        // The row is set up only when the multi-database picker is enabled; otherwise it keeps its
        // layout visibility and gets no click handler. A click opens the start activity.
        if (AppConfig.getMultiDbPickerEnabled()) {
            pidRow.setVisibility(View.VISIBLE);
            pidRow.setOnClickListener(v -> new ActivityNavigator(this.activity).openStartActivity());

            Drawable homeIcon = ActionBarIcons.getDrawable(this.activity, R.drawable.menudrawer_home_icon);
            ImageView ivHomeIcon = (ImageView) pidRow.findViewById(R.id.menudrawer_home_icon);
            ivHomeIcon.setImageDrawable(homeIcon);

            TextView textView = (TextView) pidRow.findViewById(R.id.menudrawer_pid);
            textView.setTextColor(menuTextColor);

            View rowDivider = pidRow.findViewById(R.id.divider);

            ActionBarIcons.ButtonStyle dividerStyle = ActionBarIcons.ButtonStyle.from(activity);
            dividerStyle.setResource(R.attr.menudrawer_divider);
            ButtonBinder.setBackground(rowDivider, dividerStyle.build());

            ActionBarIcons.ButtonStyle buttonStyle = ActionBarIcons.ButtonStyle.from(activity);
            buttonStyle.setResource(R.drawable.placeholder_generic);
            Drawable placeholderDrawable = buttonStyle.build();

            ImageView icon = (ImageView) pidRow.findViewById(R.id.menudrawer_pid_icon);
            EventDTO pid = Product.getInstance().getComponent(AppInfoProvider.class).getAppInfo().getEvent();
            // The event thumbnail is loaded with the placeholder only when there is an event and
            // the config allows the icon; otherwise the icon is hidden.
            if (pid != null && AppConfig.getShowSideMenuPidIcon()) {
                PictureLoader.PictureRequest request = PictureLoader.PictureRequest.of(icon, pid.getPictureThumb());
                request.setPlaceholder(placeholderDrawable);
                request.load();
            } else {
                icon.setVisibility(View.GONE);
            }

            textView = (TextView) pidRow.findViewById(R.id.menudrawer_pid);
            textView.setText(AppIdentity.getPidName());

            final ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle.from(this.activity);
            style.setName("menudrawer_pid_bg");
            style.setResource(R.attr.menudrawer_pid_bg);

            // The row background is built from a name and a theme attribute.
            ButtonBinder.setBackground(pidRow, style.build());
        }
    }

    /**
     * Forward the selection to the drawer toggle.
     *
     * @param item the menu item.
     * @return true if the item was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the toggle consumes the item, a visible end drawer is closed as well, so both
        // drawers are never open together through the home button.
        if (drawerToggle.onOptionsItemSelected(item)) {
            if (endDrawer.getVisibility() == View.VISIBLE) {
                closeRightDrawer();
            }

            return true;
        }
        return false;
    }

    /**
     * Close a visible drawer.
     *
     * @return true if closed.
     */
    @Override
    public boolean onBackPressed() {
        // The left drawer is checked first, and each press closes at most one drawer.
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }

        if (drawerLayout.isDrawerVisible(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
            return true;
        }

        return false;
    }

    /**
     * Lifecycle method.
     *
     * @param savedInstanceState the saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleDispatcher.onCreate(this, savedInstanceState);
    }

    /**
     * Lifecycle method.
     *
     * @param outState the bundle to save state.
     */
    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.onSaveInstanceState(this, outState);
    }

    /**
     * Lifecycle method.
     *
     * @param savedInstanceState the saved state.
     */
    @Override
    public void onRestore(Bundle savedInstanceState) {
        LifecycleDispatcher.onRestoreInstanceState(this, savedInstanceState);
    }
}
