package com.selbero.azimov.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Strings;
import com.selbero.azimov.adapters.FriendsAdapter;
import com.selbero.azimov.adapters.ShareToggleAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.BooleanStringCallback;
import com.selbero.azimov.social.SocialDataProvider;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.BarItem;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.NetUtils;
import com.selbero.azimov.util.ViewUtils;
import com.selbero.azimov.util.message.Snackbars;
import com.selbero.azimov.view.BottomBarView;

import app.config.AppConfig;
import app.core.domain.events.ShareMySchedule;
import app.core.model.AllCategoryLinksUseCase;
import core.product.Product;

import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

/**
 * Lists friends from the schedule-sharing feature, or an activation prompt while it is disabled.
 * setupContent rebuilds the whole screen each time a sharing status change event arrives.
 */
public class FriendsFragment extends BaseNavigationFragment {

    // the friends list adapter
    protected FriendsAdapter adapter;
    // the share toggle adapter
    private ShareToggleAdapter shareToggleAdapter;
    // the list view
    private View listView;
    // the loading view
    private View emptyProgress;
    // venue
    private long venueId;
    // tag
private Object bottomBarTag;

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup group, Bundle save) {
        // track the bar tag for later removal
        bottomBarTag = new Object();
        return i.inflate(Layouts.fragment_friends, group, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(android.R.id.list);
        emptyProgress = view.findViewById(Ids.empty_progress);
    }

    @Override
    public void onDestroyView() {
        // unregister from the event bus
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);

        MessageArguments args = getNavigationArgs();

        // -1 means no venue. Any value not above zero later selects the loader over all friends.
        venueId = -1;
        if(args != null) {
            String venueArg = args.getVenueId();
            if(!TextUtils.isEmpty(venueArg)) {
                venueId = Long.parseLong(venueArg);
            }
        }
    }

    @Override
    protected void setupContent() {
        // check the enabled state
        if(!Product.getInstance().getSocial().isEnabled()) {
            // The prompt and the content share one layout. Each path hides the other's container.
            showActivatePrompt();
        } else {
            showContent();
        }
    }

    private void showActivatePrompt() {
        View layout = getView();

        // When getView() returns null nothing is changed and no prompt fragment is added.
        if(layout == null) {
            return;
        }

        // set the visibility
        layout.findViewById(Ids.content_layout).setVisibility(View.GONE);

        // show the container
        layout.findViewById(Ids.activate).setVisibility(View.VISIBLE);
        // Each call commits a new ShareMyScheduleActivateFragment into the activate container.
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment f = new ShareMyScheduleActivateFragment();
        trans.replace(Ids.activate, f);
        trans.commit();
    }

    private void showContent() {
        // refresh the view - get the layout
        View layout = getView();
        if(layout == null) {
            return;
        }

        // get the container
        ViewGroup activateLayout = (ViewGroup) layout.findViewById(Ids.activate);
        activateLayout.setVisibility(View.GONE);
        // Drops views left by the activation prompt so they don't stay behind the friends content.
        activateLayout.removeAllViews();
        layout.findViewById(Ids.content_layout).setVisibility(View.VISIBLE);

        // create adapter
        MergeAdapter adapter = new MergeAdapter();

        // create the bottom bar
        if(AppConfig.getShareMyScheduleEnableInvite()) {
            addInviteBar();
        }

        // set the proper adapter
        createAdapter();

        // add the share toggle
        addShareToggle(adapter);

        // add the main adapter
        adapter.addAdapter(this.adapter);

        // add the toggle adapter
        shareToggleAdapter = new ShareToggleAdapter(getShareStatus());
        // The local named adapter shadows the field. this.adapter is the FriendsAdapter, so
        // createAdapter must run before it is added. Parts are added in this order: toggle views,
        // friends list, then the share toggle adapter.
        shareToggleAdapter.show();
        adapter.addAdapter(shareToggleAdapter);

        // set the adapter
        setListAdapter((ListAdapter)adapter);

        // show the spinner and load
        showLoading();

        // start the loader
        startLoader();

        // run an immediate sync
        Product.getInstance().getSocial().sync(new BooleanStringCallback() {
            // The sync result can arrive on another thread and after the screen is gone. The
            // reload therefore moves to the UI thread and runs only while getActivity() is non-null and isResumed()
            // holds. A failed sync keeps the first load.
            @Override
            public void onResult(Boolean success, String message) {
                if(success != null && success) {
                    // reload on the ui thread
                    AdvertisingUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // should still be alive
                            if(getActivity() != null && isResumed()) {
                                startLoader();
                            }
                        }
                    });
                }
            }
        });
    }

    private void showLoading() {
        listView.setVisibility(View.GONE);
        emptyProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        listView.setVisibility(View.VISIBLE);
        emptyProgress.setVisibility(View.GONE);
    }

    private void startLoader() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // if there is a venue id
        if(venueId > 0) {
            return SocialDataProvider.getInstance().createVenueLoader(getActivity(), venueId);
        }

        return SocialDataProvider.getInstance().createLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter is only built in showContent, so it can still be null here.
        if(adapter != null) {
            adapter.setCursor(null);
        }
    }

    /**
     * No null check on adapter: the loader is only started from showContent, after createAdapter
     * has run.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // refresh the adapter
        adapter.setCursor(cursor);

        // update the empty view
        updateEmptyState(cursor);

        // switch to list view
        hideLoading();
    }

    private void updateEmptyState(Cursor cursor) {
        // A null cursor counts as empty. The share toggle stays hidden until at least one friend
        // row exists.
        if(cursor != null && cursor.getCount() > 0) {
            if(shareToggleAdapter != null) {
                shareToggleAdapter.show();
            }
        } else {
            if(shareToggleAdapter != null) {
                shareToggleAdapter.hide();
            }
        }
    }

    protected String getShareStatus()  {
        return Product.getInstance().getSocial().getStatus();
    }

    /**
     * Adds nothing when the toggle feature is off, the activity is null, or the button id resolves
     * to 0. If the button itself is missing, the toggle and separator are still added, without a
     * click handler.
     */
    protected void addShareToggle(MergeAdapter adapter) {
        Activity activity = getActivity();
        if(!Product.getInstance().getSocial().isToggleEnabled()) {
            return;
        }

        // check if activity is alive
        if(activity != null) {
            // inflate the toggle
            View toggle = activity.getLayoutInflater().inflate(ButtonBinder.getIdentifier("layout", "share_my_sched_toggle"), null);
            int id = ButtonBinder.getIdentifier("id", "share_my_sched_toggle_btn");
            if(id == 0) {
                return;
            }

            // get the button
            Button b = (Button)toggle.findViewById(id);
            if(b != null) {
                b.setOnClickListener(view -> {
                    // test connectivity status
                    if(!NetUtils.isConnected()) {
                        return;
                    }

                    // show a progress dialog
                    final ProgressDialog progress = new ProgressDialog(activity);

                    // configure and show
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setMessage(Controller.getInstance().getString(Strings.loading));
                    // Not cancelable, so the screen can't be used while leave() is pending. The
                    // callback dismisses it on both outcomes.
                    progress.setCancelable(false);
                    progress.show();
                    Product.getInstance().getSocial().leave((success, message1) -> {
                        // close the progress
                        progress.dismiss();

                        // onShareMyScheduleStatusChanged handles this event by calling
                        // setupContent. That rebuilds the screen and shows the activate prompt if
                        // sharing now reports disabled.
                        if (success != null && success) {
                            AdvertisingUtils.runOnUiThread(() -> {
                                // post the status change
                                EventBus.getInstance().post(new ShareMySchedule.StatusChangedEvent(false));
                            });
                        } else {
                            Snackbars.appDefault()
                                    .setTextResource(Strings.generic_error_msg)
                                    .show();
                        }
                    });
                });
            }

            // add the adapter and separator
            adapter.addView(toggle);
            adapter.addView(DrawableUtils.createDivider(activity, 1));
        }
    }

    protected void addInviteBar() {
        // get the bar
        BottomBarView view = ViewUtils.find(getView(), Ids.bbv_bottom_bar);
        if(view == null) {
            return;
        }

        // clear the bar
        view.clear();
        // Removing items carrying bottomBarTag before adding keeps repeated setupContent calls
        // from stacking invite items.
        view.removeByTag(bottomBarTag);

        // default string
        String s = getString(Strings.bottom_invite_friends);

        // create the bar
        BarItem.BarItemBuilder builder = new BarItem.BarItemBuilder(s, null);
        builder.onClickListener(new Runnable() {
            @Override
            public void run() {
                final FragmentActivity activity = getActivity();
                // The click can come after the activity is gone. The invite is then dropped.
                if(activity != null) {
                    Product.getInstance().getSocial().invite(activity);
                }
            }
        });

        // add the tag
        builder.addTag(bottomBarTag);
        builder.addToBar(view);
        builder.build();
    }

    @Subscribe
    public void onShareMyScheduleStatusChanged(ShareMySchedule.StatusChangedEvent e) {
        // event is posted with the ui thread
        setupContent();
    }

    protected void createAdapter() {
        adapter = new FriendsAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // only once we support it
                if(!AppConfig.getShareMyScheduleEnableFriendDetails()) {
                    // With friend details off, taps on friend rows do nothing.
                    return;
                }

                // Each row's view tag must hold an AllCategoryLinksUseCase. Its id keys both the
                // attendee lookup and the /friend page.
                AllCategoryLinksUseCase link = (AllCategoryLinksUseCase) view.getTag();

                // check if we should link to the attendee object
                if(AppConfig.getShareMyScheduleLinkToAttendee()) {
                    Attendee object = SocialDataProvider.getInstance().getAttendee(link.userId);
                    // No attendee for the id means the tap is ignored.
                    if (object != null) {
                        object.open();
                    }
                } else {
                    // launch the generic page
                    MessageArguments args = new MessageArguments("/friend");
                    args.setObjectId(link.userId);
                    Navigator.open(args);
                }
            }
        });
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }
}
