/*
 * Displays one game action: its picture, points, label, HTML description, child actions as a tile
 * grid and a count badge. It also builds a bottom bar with rules, code entry and leaderboard
 * items. onViewCreated binds the views, applies theme colours, looks up the action by the
 * navigation key and hands it to showAction, which every later refresh also goes through. A
 * GameTabUpdatedEvent re-fetches the same key from the updated tab, and showAction invalidates the
 * options menu so onCreateOptionsMenu rebuilds the share item for the current action. Code entry
 * relies on a camera permission round trip and on a scanned code that onResume picks up from
 * preferences.
 */
package com.selbero.azimov.game;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.fragments.BaseAnalyticsFragment;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.model.BarItem;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.BottomBarUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.PictureLoader;
import com.selbero.azimov.view.BottomBarView;
import com.squareup.otto.Subscribe;

import app.config.AppConfig;
import core.product.AppInfo;
import app.config.ErrorMessages;


import java.util.ArrayList;

/**
 * Shows game action details for a specific action
 */
public class GameActionDetailsFragment extends BaseAnalyticsFragment
{

    /**
     * One instance serves both the bottom bar's entry button and the permission callback, so a
     * scan started after the camera grant goes through the same helper that requested it.
     */
    private final GameEntryHelper entryHelper = new GameEntryHelper();
    /**
     * Receives the code that onResume finds stored under the scanner preference key.
     */
    private final GameCodeHandler codeHandler = new GameCodeHandler();
    /**
     * Passed to the entry options so the helper can request the camera; its isAllGranted check
     * decides the outcome in onRequestPermissionsResult.
     */
    private final PermissionHelper cameraPermission = new PermissionHelper(Manifest.permission.CAMERA);
    private TextView countBadgeView;
    private ImageView pictureView;
    private TextView pointsView;
    private TextView labelView;
    private TextView descriptionView;
    private RecyclerView childrenView;
    /**
     * Action currently on screen. It is null until the first showAction call. It is compared
     * against to skip redrawing an equal action, and it supplies the key for tab updates and the
     * label for sharing.
     */
    private GameAction action;
    private GameActionsAdapter adapter;
    private BottomBarView bottomBar;

    /**
     * Figure out span count for tiles, either 2 or 4
     *
     * @return span count
     */
    private int spanCount()
    {
        // Phone layouts get two tile columns and anything else gets four; the value is read once,
        // when the grid's layout manager is created.
        return AdvertisingUtils.isPhoneLayout(getActivity(), getResources()) ? 2 : 4;

    }

    /**
     * Bottom bar setup
     */
    private void setupBottomBar()
    {

        // Items are cleared first so a repeated call does not duplicate entries; they are then
        // added in the order rules, code entry, leaderboard, each only when its config flag
        // allows.
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.clearItems();

        // enable rules
        if (AppConfig.getActionsEnableRules())
        {
            BarItem.BarItemBuilder builder = new BarItem.BarItemBuilder(getString(R.string.game_rules), null);
            // set the listener
            builder.onClickListener(view -> EventBus.post(new MessageArguments("/game_rules")));
            builder.addToBar(bottomBar);
            builder.build();
        }

        // only when configured to show the button
        if (AppConfig.getActionsShowScanButtonInBottomBar() && AppConfig.getActionsShowScanButtonOnDetail())
        {
            // The code entry item needs both the bottom-bar flag and the detail-screen flag; with
            // either one off, no entry button is added here.
            BarItem.BarItemBuilder builder = new BarItem.BarItemBuilder(getString(R.string.game_enter_button_title), requireActivity().getDrawable(R.drawable.game_add_button));
            // set the listener
            builder.onClickListener(view -> entryHelper.showEntryOptions(requireActivity(), cameraPermission, GameActionDetailsFragment.this));
            builder.addToBar(bottomBar);
            builder.hideLabel();
            builder.build();
        }

        // leaderboard
        if (AppConfig.getActionsEnableLeaderboard())
        {
            BarItem.BarItemBuilder builder = new BarItem.BarItemBuilder(getString(R.string.game_leaderboard), null);
            // set the listener
            builder.onClickListener(view -> EventBus.post(new MessageArguments("/leaderboard")));
            builder.addToBar(bottomBar);
            builder.build();
        }

    }

    @Override
    public boolean isTrackingEnabled()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_game_action_details, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu is not called, so the share item
        // could never appear.
        this.setHasOptionsMenu(true);
    }

    /**
     * Tab updated
     */
    @Subscribe
    public void onGameTabUpdated(GameTabUpdatedEvent e)
    {
        // Tab updates that arrive before any action is shown are ignored, since there is no key to
        // look up yet.
        if (action != null)
        {
            GameTab tab = e.getTab();
            if (tab instanceof GameActionsTab)
            {
                GameActionsTab actionsTab = (GameActionsTab) tab;
                // Only action tabs carry actions. The current key is looked up in the updated map;
                // a missing key yields null, which showAction drops, so the old content stays on
                // screen.
                showAction((GameAction) actionsTab.getActionsByKey().get(action.getKey()));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Always call super.onViewCreated first
        super.onViewCreated(view, savedInstanceState);

        // bindings
        pictureView = view.findViewById(R.id.game_action_details_picture);
        pointsView = view.findViewById(R.id.game_action_details_value_points);
        labelView = view.findViewById(R.id.game_action_details_label);
        descriptionView = view.findViewById(R.id.game_action_details_description);
        childrenView = view.findViewById(R.id.rv_game_action_details_children);
        countBadgeView = view.findViewById(R.id.game_action_details_count_badge);
        bottomBar = BottomBarUtils.findBottomBar(view, R.id.bbv_bottom_bar);

        // The adapter starts with an empty list and is filled by showAction when the action has
        // children.
        adapter = new GameActionsAdapter(new ArrayList<>());
        childrenView.setLayoutManager(new GridLayoutManager(requireContext(), this.spanCount()));
        childrenView.setAdapter(adapter);

        // listener
        adapter.setListener(child ->
        {
            // Tapping a child tile posts a /game_action message with that child's key, opening the
            // child's own detail screen.
            MessageArguments mArgs = new MessageArguments("/game_action");
            mArgs.setKey(child.getKey());
            EventBus.post(mArgs);
        });

        // colors
        ActionBarIcons.ThemeColorResolver c;
        int pointsColor, bgColor, textColor;
        // A fresh resolver is taken for each of the three colours. They are applied once here
        // rather than in showAction, so they stay the same when the shown action changes.
        c = ActionBarIcons.ThemeColorResolver.from(getActivity());
        c.setColorRes(R.color.game_action_details_value_points);
        pointsColor = c.resolveInt();

        // count badge resolver
        c = ActionBarIcons.ThemeColorResolver.from(requireContext());
        c.setColorRes(R.color.game_action_count_badge_bgColor);
        bgColor = c
                .resolveInt();

        // count badge text color
        c = ActionBarIcons.ThemeColorResolver.from(requireContext());
        c.setColorRes(R.color.game_action_count_badge_textColor);
        textColor = c
                .resolveInt();

        pointsView.setTextColor(pointsColor);
        countBadgeView.setBackgroundColor(bgColor);
        countBadgeView.setTextColor(textColor);

        // fetch the action for the navigation key
        String key = getNavigationArgs().getKey();
        GameAction localAction = GameApi.getInstance().getAction(key);
        // An unknown key shows a blank GameAction rather than leaving the views unset.
        showAction(localAction == null ? new GameAction() : localAction);

        // activate the bottom bar
        this.setupBottomBar();
    }

    /**
     * Show action on the screen.
     *
     * @param action to show
     */
    private void showAction(GameAction action)
    {

        // With no attached activity there are no resources or menu to update, so the call is
        // dropped.
        Activity activity = getActivity();

        if (activity == null)
            return;

        if (action == null)
            return;

        // When equals reports the same action as the one shown, nothing is redrawn. Otherwise the
        // new action is stored before any view is touched, so the menu rebuild below already sees
        // it.
        if (action.equals(this.action))
            return;
        else
            this.action = action;

        // Triggers onCreateOptionsMenu again, so the share item appears or disappears and its text
        // uses the new label.
        activity.invalidateOptionsMenu();

        PictureLoader.PictureRequest request = PictureLoader.PictureRequest.of(pictureView, action.getPicture());
        request.setIconType(DrawableUtils.IconType.GENERIC);
        request.load();

        // show points value
        Integer points = action.getPoints();
        // Points show only when they are positive and enabled in config. For example, 5 picks the
        // plural form of the quantity string with 5 filled in, while 0 or null hides the view.
        if (points == null || points <= 0 || !AppConfig.getActionsShowPointsOnDetail())
            pointsView.setVisibility(View.GONE);
        else
        {
            pointsView.setText(requireActivity().getResources()
                    .getQuantityString(R.plurals.game_action_details_value_points, points, points));
            pointsView.setVisibility(View.VISIBLE);
        }

        // label
        labelView.setText(action.getLabel());

        // pretty printed HTML
        DrawableUtils.setHtml(action.getDescription(), descriptionView);

        // children are shown as a grid
        ArrayList<GameAction> children = action.getChildren();
        // Visibility is set in both branches, so an action without children hides the grid left
        // over from a previous action; the adapter keeps the old list while the grid is hidden.
        if (children != null && !children.isEmpty())
        {
            adapter.setItems(children);
            childrenView.setVisibility(View.VISIBLE);
        }
        else
            childrenView.setVisibility(View.GONE);

        // count badge
        String count = action.getCountText();
        // The badge shows only non-empty count text and is hidden otherwise, for the same reason
        // as the grid above.
        if (AdvertisingUtils.isNotEmpty(count))
        {
            countBadgeView.setText(count);
            countBadgeView.setVisibility(View.VISIBLE);
        }
        else
            countBadgeView.setVisibility(View.GONE);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

        // The share item is inflated only for a shareable action; for any other action the menu is
        // left without it.
        if (this.action != null && this.action.isShareable())
        {
            inflater.inflate(R.menu.share_menu, menu);
            MenuItem shareItem = menu.findItem(R.id.menu_item_share);
            androidx.core.view.ActionProvider provider = androidx.core.view.MenuItemCompat.getActionProvider(shareItem);
            // The configured template has its {:label:} and {:INFO_event_name:} placeholders
            // filled with the action label and the event name.
            String shareText = ErrorMessages.getGameActionShareText()
                    .replace("{:label:}", action.getLabel())
                    .replace("{:INFO_event_name:}", AppInfo.getEventName());
            // The plain-text send intent is attached only when the item's provider really is a
            // ShareActionProvider.
            if (provider instanceof ShareActionProvider)
            {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, action.getLabel());
                shareIntent.setType("text/plain");
                // Set default share intent
                ((ShareActionProvider) provider).setShareIntent(shareIntent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);

        // Only request code 8 is handled. When every requested permission was granted, the scanner
        // starts once the fragment resumes; otherwise the helper shows its denied dialog.
        if (requestCode == 8)
        {
            if (cameraPermission.isAllGranted(grantResults))
                this.entryHelper.startScannerOnResume(this);
            else
                cameraPermission.showDeniedDialog(grantResults, getActivity());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Check if a scanned code is stored and post it if so.
        final String code = AppPreferences.getDefault()
                .getString("pref_scanner_code", "");
        // A non-empty stored code is submitted. The key is removed afterwards whether or not a
        // code was found, so the next resume cannot submit the same code again.
        if (AdvertisingUtils.isNotEmpty(code))
            codeHandler.submitCode(code);

        // Remove the stored code
        AppPreferences.getDefault()
                .remove("pref_scanner_code");
    }

    @Override
    protected boolean hasDefaultBackground()
    {
        return true;
    }
}
