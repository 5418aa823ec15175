/*
 * Shows the user's profile as a grid of tiles plus a bottom bar that holds a logout item when the
 * user is logged in. onViewCreated builds the bar and the RecyclerView grid, onActivityCreated
 * records the login state and fills the bar, onStart refreshes the tiles and the bar if the login
 * state changed, and onResume queues a profile screen view event. The loggedIn field keeps the
 * last login state seen, so onStart only rebuilds the bar on a change. Event bus handlers for
 * login, logout, profile, badge and message events refresh the bar, the tiles or only the tile
 * badges.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Menus;
import com.selbero.azimov.Strings;
import com.selbero.azimov.adapters.ProfileTileAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.events.DefaultFilter;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.analytics.screenview.UserProfileScreenView;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.model.BarItem;
import com.selbero.azimov.panel.DialogController;
import com.selbero.azimov.rows.ProfileTileFactory;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.MessagingService;
import com.selbero.azimov.ui.dialog.LogoutDialogFragment;
import com.selbero.azimov.contract.MenuItemStyle;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.ViewUtils;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.widget.GridSpacingItemDecoration;

import app.config.AppConfig;
import core.product.Product;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The profile fragment
 */
public class MyProfileFragment extends BaseLifecycleFragment {
    /**
     * The bottom bar
     */
    private BottomBarView bottomBar;

    /**
     * Should we show the login popup once
     */
    private boolean loginPopupEnabled = false;

    /**
     * Current state of login
     */
    private boolean loggedIn = Boolean.FALSE;

    /**
     * Update the login state
     */
    private void refreshLoginState() {
        // The bar is cleared first so repeated calls do not add the logout item twice.
        if(bottomBar != null) {
            bottomBar.clearItems();
        }

        // The current setting is read here, not the loggedIn field, so the bar matches the real
        // state even when the field is stale.
        boolean isLoggedIn = AppSettings.getInstance().isLoggedIn();
        if(isLoggedIn) {
            if(AppConfig.showLogoutButton()) {
                String label = getString(Strings.logout);
                // Only a label is given; the second argument is null.
                BarItem.BarItemBuilder loginBarItem = new BarItem.BarItemBuilder(label, null);
                // false is passed to the logout dialog as given; OK signs out as the settings' Sign out does.
                loginBarItem.onClickListener(() -> ((LogoutDialogFragment) DialogController.showLogoutDialog(false)).setCallback(ok -> {
                    // ok is true only when the user confirms; logging out is followed by a restart
                    // of the app at the Loader class.
                    if (ok) {
                        AppSettings.getInstance().logout();
                        AdvertisingUtils.restartApp(requireActivity(), com.selbero.azimov.Loader.class);
                    }
                }));
                loginBarItem.addToBar(bottomBar);
                loginBarItem.build();
            }

            // The bar is only made visible here; when logged out its items are cleared but its
            // visibility is left as it was.
            if(bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }

        // check if we need to show the popup
        AppPreferences preferences = AppPreferences.getDefault();
        // The popup shows at most once: the preference is saved before showing it, so a cancelled
        // or failed login does not bring it back. This check uses the loggedIn field, not the
        // value read above.
        if(!loggedIn && !preferences.getBoolean("PREF_LOGIN_POPUP_SHOWED", false) && loginPopupEnabled) {
            preferences.putBoolean("PREF_LOGIN_POPUP_SHOWED", true);
            showLoginPopup();
        }
    }

    /**
     * The recycler view
     */
    private RecyclerView tilesList;

    /**
     * The adapter
     */
    private ProfileTileAdapter tilesAdapter;

    /**
     * Refresh the tiles
     */
    private void refreshTiles() {
        // Requires onViewCreated to have set tilesList and tilesAdapter; posting runs the reload
        // on the UI thread after the current message.
        tilesList.post(() -> {
            // A fresh tile list is built on every refresh and replaces the adapter's tiles.
            final List<MenuItemStyle> profileTiles = new ProfileTileFactory().loadTiles();
            tilesAdapter.setTiles(profileTiles);
        });
    }

    /**
     * Show the login popup
     */
    private void showLoginPopup() {
        AppSettings.getInstance().login(getActivity(), new AppSettings.LoginCallback() {
            private void refreshAll() {
                MyProfileFragment.this.refreshLoginState();
                MyProfileFragment.this.refreshTiles();
            }

            @Override
            public void onLoginSuccess(boolean isNewAttendee) {
                // Both branches end by calling refreshLoginState and then refreshTiles, so the
                // result is the same whatever the settings report.
                if(AppSettings.getInstance().isLoggedIn()) {
                    MyProfileFragment.this.refreshLoginState();
                    MyProfileFragment.this.refreshTiles();
                } else {
                    refreshAll();
                }
            }

            @Override
            public void onLoginCancel() {
                refreshAll();
            }

            @Override
            public void onLoginError() {
                refreshAll();
            }
        });
    }

    /**
     * Refresh the badges
     */
    private void refreshBadges() {
        // tilesAdapter is null until the view is created; badges are redrawn by rebinding every
        // tile.
        if(tilesAdapter != null) {
            tilesAdapter.notifyDataSetChanged();
        }
    }

    /***
     * Post the profile screen event
     */
    @Override
    public void onResume() {
        super.onResume();
        // Queued on every resume, so each return to the profile is reported.
        postMyProfileEvent();
    }

    /**
     * Check whether the login state has changed and refresh the tiles
     */
    @Override
    public void onStart() {
        super.onStart();

        // check login state
        boolean currentLoginState = AppSettings.getInstance().isLoggedIn();
        // The bar is rebuilt only when the login state changed since last seen, but the tiles are
        // reloaded on every start.
        if(currentLoginState != loggedIn) {
            loggedIn = currentLoginState;
            refreshLoginState();
        }

        refreshTiles();
    }

    /***
     * Enable the event bus
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Subscribe handlers below only receive events once the event bus is enabled here.
        enableEventBus();
    }

    /**
     * Post my profile UI event
     */
    protected void postMyProfileEvent() {
        // No event is queued without navigation or while detached from a context.
        if(getNavigation() != null && getContext() != null) {
            UserProfileScreenView event = new UserProfileScreenView(getNavigation(), new WeakReference<>(getActivity()));
            CategoryLoader.enqueue(event);
        }
    }

    @Subscribe
    public void onAttendeeBadgeActivated(AppSettings.BadgeActivatedEvent attendeeBadgeEvent) {
        refreshTiles();
    }

    /**
     * Refresh the login state
     * @param onAttendeeLogin
     */
    @Subscribe
    public void onAttendeeLogin(AttendeeApi.OnAttendeeLogin onAttendeeLogin) {
        // The field is updated before refreshLoginState so its popup check sees the new state.
        loggedIn = AppSettings.getInstance().isLoggedIn();
        refreshLoginState();
        refreshTiles();
    }

    /**
     * Refresh the login state when the user logs out
     * @param onAttendeeLogout
     */
    @Subscribe
    public void onAttendeeLogout(AttendeeApi.OnAttendeeLogout onAttendeeLogout) {
        // After a logout the login popup is turned off for the rest of this fragment's life.
        loginPopupEnabled = false;
        loggedIn = AppSettings.getInstance().isLoggedIn();
        refreshLoginState();
        refreshTiles();
    }

    /**
     * On attendee profile updated
     * @param onAttendeeProfileUpdated
     */
    @Subscribe
    public void onAttendeeProfileUpdated(AppSettings.AttendeeProfileUpdatedEvent onAttendeeProfileUpdated) {
        // loggedIn is not updated here, so onStart may still rebuild the bar later.
        refreshLoginState();
        refreshTiles();
    }

    /**
     * On badge update
     * @param defaultFilter
     */
    @Subscribe
    public void onBadgeUpdate(DefaultFilter defaultFilter) {
        refreshBadges();
    }

    /**
     * On direct message received
     * @param directMessageUpdateEvent
     */
    @Subscribe
    public void onNewDirectMessageReceived(MessagingService.NewDirectMessageEvent directMessageUpdateEvent) {
        // Events without unread messages leave the badges as they are.
        if(directMessageUpdateEvent.hasUnread) {
            refreshBadges();
        }
    }

    @Subscribe
    public void onOnAttendeeDbReady(AppSettings.AttendeeDbReadyEvent onAttendeeDbReadyEvent) {
        refreshTiles();
    }

    /**
     * Return on create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final int layoutId = Layouts.myprofile;
        View view = inflater.inflate(layoutId, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records the starting login state so the next onStart rebuilds the bar only if it has
        // changed.
        loggedIn = AppSettings.getInstance().isLoggedIn();
        refreshLoginState();
    }

    /***
     * We create the view and setup some operations
     * 
     * @param view the view
     * @param savedInstanceState the state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout may lack a bottom bar; every use of bottomBar here checks for null.
        this.bottomBar = ViewUtils.find(view, Ids.bbv_bottom_bar);
        if(bottomBar != null) {
            bottomBar.init();
            bottomBar.clearItems();
        }

        // The style can override the column count and tile spacing; the defaults are 2 columns and
        // 4 dp.
        int columns = ActionBarIcons.getStyleInt("my_profile_tile_column_span", 2);
        int margin = ActionBarIcons.getStyleInt("my_profile_tile_padding", 4);

        this.tilesAdapter = new ProfileTileAdapter(getActivity(), columns);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(Controller.getContext(), columns);
        // The adapter's span lookup decides, per position, how many of the columns a tile takes.
        gridLayoutManager.setSpanSizeLookup(tilesAdapter.getSpanLookup());
        tilesList = view.findViewById(Ids.tiles_layout);
        tilesList.setLayoutManager(gridLayoutManager);
        // The spacing is given in dp and converted to pixels before use.
        tilesList.addItemDecoration(new GridSpacingItemDecoration(columns, AdvertisingUtils.dpToPx(margin), true));
        tilesList.setAdapter(tilesAdapter);
    }

    /**
     * options item selected
     * 
     * @param item the selected item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A settings click counts as handled; every other item is passed to the superclass.
        boolean result = true;

        final int menuItemId = item.getItemId();
        if(Ids.menu_item_settings == menuItemId) {
            Navigator.open(new MessageArguments("/settings"));
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    
    /**
     * Create the menu for the fragment
     * 
     * @param menu the menu to add to
     * @param inflater the menu inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added elsewhere, so only this fragment's menu is shown.
        menu.clear(); // clean up

        // inflate a menu layout
        inflater.inflate(Menus.menu_my_profile, menu);
 
        // The settings item is removed when the configuration hides the settings menu.
        if (!AppConfig.showSettingsMenu()) {
            menu.removeItem( Ids.menu_item_settings);
        }

    }
}
