/*
 * Shows the game screen: a pager of game tabs fetched from GameApi, a header fragment, a floating
 * add menu or bottom-bar button for entering codes, and bottom-bar links to rules and the
 * leaderboard. onViewCreated fetches the tabs before the pager is set up, because createAdapter
 * builds from that list, and registers on the event bus until onDestroyView. Login and profile
 * events rebuild tabs, add menu and bottom bar through reloadTabs, while GameTabsUpdatedEvent only
 * swaps the list in the existing adapter. Which entry controls appear depends on config flags and
 * on login state.
 */
package com.selbero.azimov.game;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.selbero.azimov.R;
import com.selbero.azimov.fragments.SettingsFragment;
import com.selbero.azimov.fragments.TabPagerFragment;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.model.BarItem;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.permission.SnackbarHelper;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.FeatureManager;
import com.selbero.azimov.services.SyncSession;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.BottomBarUtils;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.message.Snackbars;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.BottomBarView;
import com.squareup.otto.Subscribe;

import app.beacon.BeaconComponent;
import app.config.AppConfig;
import app.config.ErrorMessages;
import com.selbero.azimov.util.Logger;
import core.product.Product;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Show the provided tabs
 */
public class GameTabsFragment extends TabPagerFragment
{

    private PermissionHelper cameraPermission = new PermissionHelper(Manifest.permission.CAMERA);
    private GameEntryHelper entryHelper = new GameEntryHelper();
    /**
     * Set by fetchSections in onViewCreated and in reloadTabs; it keeps its earlier value when a
     * fetch throws the no-permission exception.
     */
    private ArrayList<GameTab> gameTabs;
    /**
     * Null until createAdapter runs, and onGameTabsUpdated ignores updates until then.
     */
    private GameTabsAdapter tabsAdapter;

    @Override
    protected PagerAdapter createAdapter()
    {
        // Reads gameTabs, so the list has to be fetched before the pager asks for its adapter.
        tabsAdapter = new GameTabsAdapter(getChildFragmentManager(), gameTabs);
        return tabsAdapter;
    }

    @Subscribe
    public void onAttendeeLogin(AppSettings.AttendeeLoginEvent e)
    {
        // Login and profile changes can change which tabs, menu and bar items apply, so the whole
        // screen is rebuilt.
        reloadTabs();
    }

    @Subscribe
    public void onAttendeeProfileUpdated(AppSettings.AttendeeProfileUpdatedEvent e)
    {
        reloadTabs();
    }

    /**
     * List of tabs has been updated
     *
     * @param e event
     */
    @Subscribe
    public void onGameTabsUpdated(GameTabsUpdatedEvent e)
    {
        ArrayList<GameTab> tabs = e.getTabs();
        // Updates that arrive before the adapter exists are dropped.
        if (this.tabsAdapter == null)
            return;
        this.tabsAdapter.setTabs(tabs);
        // The tab strip shows only with more than one tab: a single tab hides it, and two or more
        // show it.
        this.tabStrip.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
        this.tabStrip.notifyDataSetChanged();
        this.tabsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        AzimovTextView empty = view.findViewById(R.id.empty_tab_text);
        // When the user lacks permission, the empty text is shown and super.onViewCreated is
        // skipped, so the pager is not set up in this pass.
        try
        {
            this.gameTabs = GameApi.getInstance().fetchSections();
            empty.setVisibility(View.GONE);

            super.onViewCreated(view, savedInstanceState);
        }
        catch (GameActionsNoPermissionException e)
        {
            empty.setVisibility(View.VISIBLE);
            empty.setText(getString(R.string.game_no_permission));
        }

        // A new header fragment replaces whatever sits in the header container each time the view
        // is created.
        GameHeaderFragment gameHeaderFragment = new GameHeaderFragment();
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.game_header, gameHeaderFragment);
        transaction.commit();

        this.setupAddMenu(view);

        this.setupBottomBar(view);

        // The Bluetooth event is logged on every view creation while the user is logged in with
        // Bluetooth enabled.
        if (this.isLoggedIn() && Product.getInstance().getComponent(BeaconComponent.class).getBluetoothMonitor()
                .isBluetoothEnabled())
            GameApi.getInstance().logEvent(GameAnalyticsEvent.ENABLE_BLUETOOTH);

        // Paired with the unregister in onDestroyView; registering last means the views above
        // already exist when the first event arrives.
        EventBus.register(this);
    }

    /**
     * Make sure that the add action menu is visible. Depending on settings this might be hidden.
     *
     * @param view to look for the menu
     */
    private void setupAddMenu(View view)
    {
        // The floating menu shows only when the main-screen scan flag is on, the bottom-bar flag
        // is off and the user is logged in. The bottom bar adds its entry only when both flags are
        // on, so the two entry points never appear together.
        boolean visible =
                AppConfig.getActionsShowScanButtonOnMain() &&
                !AppConfig.getActionsShowScanButtonInBottomBar() &&
                this.isLoggedIn();

        final FloatingActionsMenu fam = view.findViewById(R.id.game_add_menu_btn);
        fam.setVisibility(visible ? View.VISIBLE : View.GONE);

        tintAddMenu(fam);

        // The library menu's own expand button is looked up inside it so it can be tinted and,
        // with a single input method, given a direct handler.
        final View menuBtn = fam.findViewById(R.id.fab_expand_menu_button);
        tintFab(menuBtn);

        // if there is only a single thing enabled, expand directly to that state

        JSONArray inputMethods = AppConfig.getGameCodeInputMethods();


        // With exactly one configured method, the expand button starts that method directly
        // instead of opening the sub-menu. A null array, or zero or several methods, falls through
        // to wiring both sub-buttons.
        if (inputMethods != null && inputMethods.length() == 1)
        {

            String method = inputMethods.optString(0);
            if ("manual".equals(method))
            {
                menuBtn.setOnClickListener(v -> entryHelper.enterCodeManually(requireContext()));
            }
            else if ("scan".equals(method))
            {
                menuBtn.setOnClickListener(v -> entryHelper.startScanner());
            }
            else
            {
                // A single method named anything other than manual or scan leaves a button that
                // only shows a snackbar.
                menuBtn.setOnClickListener(v -> Snackbars.appDefault()
                        .setTextResource(R.string.game_no_input_methods)
                        .show());
            }
        }
        else
        {

            final View scanBtn = view.findViewById(R.id.game_add_scan_btn);
            tintFab(scanBtn);
            // Each sub-button collapses the menu before starting its entry path.
            scanBtn.setOnClickListener(v ->
            {
                fam.collapse();
                entryHelper.startScanner();
            });

            final FloatingActionButton manualBtn = view.findViewById(R.id.game_add_manual_btn);
            tintFab(manualBtn);
            manualBtn.setOnClickListener(v ->
            {
                fam.collapse();
                entryHelper.enterCodeManually(requireContext());
            });

        }

    }

    /**
     * When using the floating action button, apply the styling
     *
     * @param v view to style
     */
    private void tintFab(View v)
    {
        // Views that are not FloatingActionButton are left unstyled, and a colour that resolves to
        // null keeps the button's default.
        if (v instanceof FloatingActionButton)
        {
            FloatingActionButton fab = (FloatingActionButton) v;
            ActionBarIcons.ThemeColorResolver c;

            c = ActionBarIcons.ThemeColorResolver.from(getActivity());
            c.setColorRes(R.color.game_add_menu_bgColor);
            Integer colorNormal = c.resolve();
            if (colorNormal != null)
                fab.setColorNormal(colorNormal);

            c = ActionBarIcons.ThemeColorResolver.from(getActivity());
            c.setColorRes(R.color.game_add_menu_bgColor_pressed);
            Integer colorPressed = c.resolve();
            if (colorPressed != null)
                fab.setColorPressed(colorPressed);
        }
    }

    /**
     * Apply styling for the add menu
     *
     * @param fab to style
     */
    private void tintAddMenu(FloatingActionsMenu fab)
    {
        Integer colorNormal;
        Integer colorPressed;
        ActionBarIcons.ThemeColorResolver c;

        // Color : Normal
        c = ActionBarIcons.ThemeColorResolver.from(getActivity());
        c.setColorRes(R.color.game_add_menu_bgColor);
        colorNormal = c.resolve();
        if (colorNormal != null)
        {
            // The colour is written into the menu's private field by reflection. Any failure, such
            // as the field not existing, is logged and the default colour stays.
            try
            {
                Field f = fab.getClass()
                        .getDeclaredField("mAddButtonColorNormal");
                f.setAccessible(true);
                f.setInt(fab, colorNormal);
            }
            catch (Exception ex)
            {
                Logger.log(this, Logger.defaultLevel(), ex);
            }

        }

        // Color : Pressed
        c = ActionBarIcons.ThemeColorResolver.from(getActivity());
        c.setColorRes(R.color.game_add_menu_bgColor_pressed);
        colorPressed = c.resolve();
        if (colorPressed != null)
        {
            try
            {
                Field f = fab.getClass()
                        .getDeclaredField("mAddButtonColorPressed");
                f.setAccessible(true);
                f.setInt(fab, colorPressed);
            }
            catch (Exception ex)
            {
                Logger.log(this, Logger.defaultLevel(), ex);
            }
        }

    }

    /**
     * Bottom bar might need special handling
     *
     * @param view to setup the bar
     */
    private void setupBottomBar(View view)
    {
        // Layouts without a bottom bar skip all of the setup below.
        BottomBarView bottomBar = BottomBarUtils.findBottomBar(view, R.id.bbv_bottom_bar);
        if (bottomBar == null)
            return;

        // initial state
        bottomBar.init();

        // invisible if not logged in
        if (!this.isLoggedIn())
        {
            // Logged-out users get no bar at all, so no rules, entry or leaderboard items.
            bottomBar.setVisibility(View.GONE);
            return;
        }

        // for logged in user, set almost as is
        bottomBar.setVisibility(View.VISIBLE);
        // Clearing first lets reloadTabs call this again without duplicating items.
        bottomBar.clearItems();

        // enable rules
        if (AppConfig.getActionsEnableRules())
        {
            BarItem.BarItemBuilder builder = new BarItem.BarItemBuilder(getString(R.string.game_rules), null);
            // set the listener
            builder.onClickListener(view1 -> EventBus.post(new MessageArguments("/game_rules")));
            builder.addToBar(bottomBar);
            builder.build();
        }


        // for logged in users, add to bar only when flag is set
        if (AppConfig.getActionsShowScanButtonInBottomBar() && AppConfig.getActionsShowScanButtonOnMain())
        {
            // This entry item needs both the bottom-bar and main-screen flags, which is the
            // complement of the floating menu's condition.
            BarItem.BarItemBuilder b = new BarItem.BarItemBuilder(getString(R.string.game_enter_button_title), requireActivity().getDrawable(R.drawable.game_add_button));
            // set the listener
            b.onClickListener(view1 -> entryHelper.showEntryOptions(requireActivity(), cameraPermission, GameTabsFragment.this));
            b.hideLabel();
            b.addToBar(bottomBar);
            b.build();
        }

        // leaderboard
        if (canShowLeaderboard())
        {
            BarItem.BarItemBuilder builder = new BarItem.BarItemBuilder(getString(R.string.game_leaderboard), null);
            builder.onClickListener(v ->
            {
                // A forced leaderboard or a visible profile opens it at once; otherwise the user
                // is asked to opt in first.
                if (AppConfig.getActionsForceLeaderboardEnabled() || AppSettings.getInstance()
                        .isProfileVisible())
                    EventBus.post(new MessageArguments("/leaderboard"));
                else
                    requestLeaderboardAccess();
            });
            builder.addToBar(bottomBar);
            builder.build();
        }


    }

    /**
     * Is the leaderboard visibly enabled on games or not. This includes licensing and user settings.
     *
     * @return true if is possible to show
     */
    private boolean canShowLeaderboard()
    {
        // Needs the leaderboard flag plus either the force flag or the attendee_list feature. For
        // example, enabled but neither forced nor licensed gives false.
        return AppConfig.getActionsEnableLeaderboard() &&
               (
                       AppConfig.getActionsForceLeaderboardEnabled() ||
                       FeatureManager.getInstance()
                               .isEnabled(FeatureManager.Feature.attendee_list)
               );
    }

    /**
     * Check if user is logged in or not
     *
     * @return true if logged in
     */
    private boolean isLoggedIn()
    {
        return AppSettings.getInstance()
                .isLoggedIn();
    }

    /**
     * Rebuilds tabs, add menu and bottom bar in the same order as onViewCreated, but goes through
     * setupViewPager instead of super.onViewCreated and leaves the header fragment as it is.
     */
    private void reloadTabs()
    {
        // Events can arrive while there is no view. When getView() returns null, nothing is rebuilt.
        View fragment = getView();
        if (fragment == null)
            return;

        AzimovTextView empty = fragment.findViewById(R.id.empty_tab_text);
        try
        {
            // On no permission, gameTabs keeps its previous list and the pager below is still
            // rebuilt from it.
            this.gameTabs = GameApi.getInstance().fetchSections();
            empty.setVisibility(View.GONE);
        }
        catch (GameActionsNoPermissionException e)
        {
            empty.setVisibility(View.VISIBLE);
            empty.setText(getString(R.string.game_no_permission));
        }

        // setting for the tab view pager
        this.setupViewPager(fragment);

        // if needed, show the add menu
        this.setupAddMenu(fragment);

        // setup the bottom bar (might be needed to configure)
        this.setupBottomBar(fragment);
    }

    /**
     * User interface to allow request leaderboard
     */
    private void requestLeaderboardAccess()
    {
        SnackbarHelper snackbarHelper = new SnackbarHelper();

        // On the user's answer, the opt-out setting is stored as the inverse of the grant and the
        // settings toggle runs with a dialog. The leaderboard opens only if the profile is visible
        // once that has finished.
        snackbarHelper.showSnackbar(
                ErrorMessages.getAttendeeListOptInMessage(),
                GameTabsFragment.this,
                granted -> {

                    // Store updated setting
                    SyncSession.setAttendeeListOptOut(!granted);

                    // Show settings fragment with a dialog
                    SettingsFragment.toggleWithDialog(granted, () -> {

                        if (AppSettings.getInstance()
                                .isProfileVisible())
                            EventBus.post(new MessageArguments("/leaderboard"));
                    });

                });
    }

    @Override
    public void onDestroyView()
    {
        // Unregistering here stops bus events from reaching the fragment once its views are being
        // torn down.
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_game,
                container,
                false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Check if a scanned code is stored and post it if so.
        final String code = AppPreferences.getDefault()
                .getString("pref_scanner_code", "");
        // A stored non-empty code is submitted through a new handler, and the key is removed
        // either way, so each scanned code is submitted at most once.
        if (AdvertisingUtils.isNotEmpty(code))
            new GameCodeHandler().submitCode(code);

        // Remove the stored code
        AppPreferences.getDefault()
                .remove("pref_scanner_code");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);

        // Only request code 8 is handled. On a full grant the scanner starts after resume;
        // otherwise the settings dialog is shown.
        if (requestCode == 8)
        {
            if (cameraPermission.isAllGranted(grantResults))
                this.entryHelper.startScannerOnResume(this);
            else
                cameraPermission.showSettingsDialog(getActivity());
        }
    }
}
