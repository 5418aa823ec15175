package com.selbero.azimov.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selbero.azimov.Attrs;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Strings;
import com.selbero.azimov.adapters.SocialAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.panel.ScheduleLoader;
import com.selbero.azimov.presenter.PresenterListener;
import com.selbero.azimov.events.RequestTag;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.FeatureManager;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.services.SyncSession;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.config.AppConfig;
import com.squareup.otto.Subscribe;

/**
 * Shows the private social message stream, or a login, opt-in or no-permission prompt when the
 * stream is not available. The host activity must be a DualPanelActivity; see getColumnCount.
 */
public class PrivateSocialFragment extends BaseLifecycleFragment {
    // the recycler view
    private RecyclerView socialList;
    // the message presenter
    private ScheduleLoader messagePresenter;
    // the adapter
    private SocialAdapter socialAdapter;
    // fab
    private FloatingActionButton createFab;
    // swipe layout
    private SwipeRefreshLayout refreshLayout;
    // the no messages view
    private View noMessagesView;
    // the create post button
    private Button createPostButton;
    // tracks if there is content
    private boolean hasLoaded;
    // the empty view
    private EmptyView emptyView;

    // handles updates from the presenters
    private PresenterListener presenterListener = new PresenterListener() {

        // Runs on every presenter update. Setting hasLoaded keeps later state refreshes from
        // covering the list with the loading view again.
        @Override
        public void onUpdated() {
            // we have content
            hasLoaded = true;

            // stop the refresh animation
            setRefreshing(false);

            // update the adapter
            if(socialAdapter != null) {
                // socialAdapter is null after showLoginPrompt or onDestroy, and the list is then left
                // untouched.
                socialAdapter.setItems(messagePresenter.getItems());

                // check if no items
                if(messagePresenter.hasItems()) {
                    // The no-messages view is separate from emptyView. It covers a stream that
                    // loaded but has no items.
                    noMessagesView.setVisibility(View.GONE);
                } else {
                    noMessagesView.setVisibility(View.VISIBLE);
                }
            }

            // hide empty view, unless it holds the login, opt-in or no-permission prompt
            if(isSocialAvailable()) {
                hideEmptyView();
            }
        }
    };

    /**
     * Show the post creator
     */
    private void openPostCreator() {
        // show the post creator
        MessageArguments arguments = new MessageArguments("/psn_post");
        Navigator.open(arguments);

    }

    /**
     * Checks the state of social and asks for creds or opt-in as needed
     */
    private void refreshSocialState() {
        // Content is set up only when posting is enabled as well. Otherwise the view is left as it
        // is, showing the loading state if nothing has loaded yet.
        if(isSocialAvailable()) {
            // check if we have loaded
            if(!hasLoaded) {
                showLoading();
            }

            // check posting state
            if(isPostingEnabled()) {
                showSocialContent();
            }
        } else {
            // Reached when not logged in, not opted in, or the attendee_stream flag is off.
            showLoginPrompt();
        }
    }

    /**
     * Check posting state
     */
    private boolean isPostingEnabled() {
        return AppSettings.getInstance().canPost();
    }

    /**
     * Hide the empty view
     */
    private void hideEmptyView() {
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Setup the list view
     */
    private void setupList() {
        // create the adapter and load
        if(socialAdapter == null) {
            // Query and presenter are set only when the adapter is created, so a reused adapter
            // keeps its earlier ones. After showLoginPrompt or onDestroy a fresh adapter is built.
            socialAdapter = new SocialAdapter();
            socialAdapter.setQuery(getNavigation().getQuery());
            socialAdapter.setPresenter(messagePresenter);
        }

        // set the adapter
        socialList.setAdapter(socialAdapter);
    }

    /**
     * Shows the login prompt for the social network
     */
    private void showLoginPrompt() {
        // we should reload if we get to the social stream again
        hasLoaded = false;

        // clear adapter
        socialAdapter = null;

        // hide the create fab
        createFab.setVisibility(View.GONE);

        // show the login screen
        EmptyView.Builder builder = EmptyView.Builder.of(emptyView);
        // title and subtitle hold string resource ids. state is passed to emptyView.setState,
        // where 1 is the same value showLoading uses.
        int title, subtitle;
        int state;

        // state of opt-in
        if(!AppSettings.getInstance().isLoggedIn()) {
            // not logged in
            title = Strings.psn_login_title;
            subtitle = Strings.psn_login_subtitle;

            // ask for a login
            builder.setLoginButton(getActivity(), getString(Strings.login), null);
            // Only the not-logged-in case uses state 2. Every other prompt uses 0.
            state = 2;
        } else {
            // check if an opt-in is required
            if(AppSettings.getInstance().requiresOptIn()) {
                title = Strings.psn_title_opt_in;
                subtitle = Strings.psn_subtitle_opt_in;

                // callback for the opt in button
                builder.setButton(new View.OnClickListener() {
                    // After the settings sync finishes, whether it succeeded or not,
                    // refreshSocialState runs on the UI thread to pick the next view, and the posts
                    // load. Until they land the empty view shows state 1.
                    @Override
                    public void onClick(View view) {
                        // set opt out to false
                        SyncSession.setAttendeeListOptOut(false);

                        // request a sync
                        AppSettings.getInstance().optIn(new BooleanCallback() {
                            @Override
                            public void onResult(Boolean success) {
                                // finished the sync - reload the state
                                AdvertisingUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshSocialState();
                                        // the update of the posts hides the progress
                                        loadMessages();
                                    }
                                });
                            }
                        });

                        // show the progress bar for the sync
                        emptyView.setState(1);
                    }
                }, getString(Strings.psn_button_opt_in));
            } else {
                // check if attendee feature is enabled for this user
                if(!AppSettings.getInstance().isOptedOut() && FeatureManager.getInstance().isEnabled(FeatureManager.Feature.attendee_stream)) {
                    // refreshSocialState calls this method only when isSocialAvailable is false.
                    // This branch is therefore reached only if the settings change between that
                    // check and here.
                    title = Strings.psn_error_unknown;
                    subtitle = -1;
                } else {
                    // don't let the user opt-in to a service they don't have
                    title = Strings.psn_title_no_permission;
                    subtitle = Strings.psn_subtitle_no_permission;
                }
            }

            state = 0;
        }

        // configure and send
        builder.setTitle(getString(title));
        builder.setSubtitle(subtitle == -1 ? null : getString(subtitle));
        builder.build();
        emptyView.setState(state);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Show the loading status
     */
    private void showLoading() {
        emptyView.setState(1);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Show the social content
     */
    private void showSocialContent() {
        // make fab visible
        createFab.setVisibility(View.VISIBLE);

        // bind the post button to open the post creator
        createPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPostCreator();
            }
        });

        // setup the list
        setupList();

        // bind to the swipe to refresh layout
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Setters replace earlier listeners, so repeated state refreshes don't add handlers.
            // Turning the spinner on before loading keeps it visible until onUpdated stops it.
            @Override
            public void onRefresh() {
                setRefreshing(true);
                loadMessages();
            }
        });

        // bind the fab to open the post creator
        createFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPostCreator();
            }
        });
    }

    /**
     * Whether the social network is available
     * @return true if the social network is active
     */
    private boolean isSocialAvailable() {
        // All three conditions must hold. onResume also requires isPostingEnabled before it loads.
        return AppSettings.getInstance().isLoggedIn() && !AppSettings.getInstance().isOptedOut() && FeatureManager.getInstance().isEnabled(FeatureManager.Feature.attendee_stream);
    }

    @Override
    public void onDestroy() {
        // clear references
        messagePresenter = null;
        // loadMessages and updateMessages null-check the presenter, so events that arrive after
        // this become no-ops.
        socialAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // update the contents
        if(isSocialAvailable() && isPostingEnabled()) {
            // reload runs before subscribe on each call, and only while the stream is available
            // and posting is enabled.
            updateMessages();
            loadMessages();
        }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public ScreenType getScreenType() {
        // this is always a master screen
        return ScreenType.MASTER;
    }

    public int getColumnCount() {
        // The cast requires a DualPanelActivity host. Any other activity throws
        // ClassCastException.
        DualPanelActivity activity = (DualPanelActivity)getActivity();
        int portraitColumns = AppConfig.getPsnMessageCollectionColumnsCount();
        int landscapeColumns = AppConfig.getPsnMessageCollectionColumnsCountLandscape();

        // if in slide out, never in dual panel mode
        if(!activity.supportsDualPane()) {
            // Slide-out is never dual panel, so it keeps the portrait count. Otherwise dual panel
            // mode picks the landscape count.
            return portraitColumns;
        }

        return activity.isTwoPane() ? landscapeColumns : portraitColumns;
    }

    /**
     * Load messages
     */
    public void loadMessages() {
        if(messagePresenter != null) {
            messagePresenter.subscribe();
        }
    }

    /**
     * Sets the refreshing status
     * @param isRefreshing true if refresh animation is active
     */
    public void setRefreshing(boolean isRefreshing) {
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * Update messages
     */
    public void updateMessages() {
        if(messagePresenter != null) {
            messagePresenter.reload();
        }
    }

    /**
     * Handles logins from the account system
     * @param e the login event
     */
    @Subscribe
    public void onLogin(com.selbero.azimov.services.AttendeeApi.OnAttendeeLogin e) {
        refreshSocialState();
        // the update of the signed-in user's posts hides the login prompt
        loadMessages();
    }

    /**
     * Update messages when there is an update
     *
     * @param requestTag the request tag from a message sync
     */
    @Subscribe
    public void onMessageUpdate(RequestTag requestTag) {
        updateMessages();
    }

    /**
     * Handle the attendee database becoming ready
     * @param e the event
     */
    @Subscribe
    public void onOnAttendeeDbReady(AppSettings.AttendeeDbReadyEvent e) {
        // The database can become ready after the first state check, so the state is evaluated
        // again before reloading.
        refreshSocialState();
        updateMessages();
        loadMessages();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setup the recycler view
        int columns = getColumnCount();
        // The layout manager is set before refreshSocialState, so the list is ready when content
        // is shown.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        socialList.setLayoutManager(layoutManager);

        // refresh the state of the social network
        refreshSocialState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bind the message presenter
        messagePresenter = new ScheduleLoader(presenterListener);
        // The presenter exists before any view, so setupList can hand it to a new adapter.
        messagePresenter.setQuery(getNavigation().getQuery());

        setHasOptionsMenu(true);
        enableEventBus();

        // refresh the messages
        MessageService.getInstance().refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_private_social_network, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        socialList = (RecyclerView)view.findViewById(Ids.rv_social_messages);
        createFab = (FloatingActionButton)view.findViewById(Ids.fab_create);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(Ids.srl_refresh);
        noMessagesView = view.findViewById(Ids.ll_no_messages);
        createPostButton = (Button)view.findViewById(Ids.create_post_btn);
        emptyView = (EmptyView)view.findViewById(Ids.ev_empty);

        // style the fab
        ActionBarIcons.ThemeColorResolver resolver = ActionBarIcons.ThemeColorResolver.from(getContext());
        resolver.setColorRes(Attrs.psn_fab_create);
        Integer backgroundActive = resolver.resolve();

        // get the ripple
        resolver = ActionBarIcons.ThemeColorResolver.from(getContext());
        resolver.setColorRes(Attrs.psn_fab_create_pressed);
        Integer rippleActive = resolver.resolve();

        // apply the colors
        if(backgroundActive != null && rippleActive != null) {
            // Applied only when both theme attributes resolve. Otherwise the fab keeps its default
            // colors.
            createFab.setBackgroundTintList(ColorStateList.valueOf(backgroundActive));
            createFab.setRippleColor(rippleActive);
        }
    }
}
