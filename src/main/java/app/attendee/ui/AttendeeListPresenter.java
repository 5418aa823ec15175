/*
 * Presents the attendee recommendations list: it loads matches from the recommendation store,
 * turns them into view models and sections, and feeds a merged adapter built from the loader
 * coordinator's leading, main and trailing adapters plus a header adapter. refresh() builds a
 * request from the event id and the object-type filter, runs it on the io scheduler and handles
 * results on the main thread, where applyFilteredItems maps and sections them and the adapter,
 * empty state and bottom bar are updated. It also refreshes on loader updates and, while
 * registered between onStart and onStop, on attendee login and logout bus events. All Rx
 * subscriptions share one CompositeDisposable disposed in onDestroy.
 */
package app.attendee.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import feature.recommendations.ViewIds;
import app.recommend.filter.MatchData;
import app.recommend.filter.MatchObjectType;
import app.recommend.filter.RecommendationFilter;
import app.recommend.filter.RecommendationsRequest;
import app.recommendations.app.feature.match.MatchConfig;
import feature.recommendations.screen.RecommendationsSemantics;
import app.match.model.MatchViewModelMapper;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.model.BarItem;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.FeatureManager;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.NetUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class AttendeeListPresenter implements AttendeeListView {

    /**
     * Every subscription is added here so onDestroy() can stop them all at once.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    protected final MessageArguments config;
    private final RecommendationsSemantics labelProvider;
    private final MatchConfig dataProvider;
    private final MatchViewModelMapper dataSource;
    private final MatchSectionsBuilder itemAdapter;
    private final LoaderCoordinator loader;
    private final MergedAdapter mergedAdapter;
    private final ScreenHost host;
    private final String eventId;
    protected List<String> filterIds;
    /**
     * One-shot: run after the next load finishes, then set back to null.
     */
    protected AttendeeListView.RefreshCallback refreshCallback = null;
    /**
     * Holds at most one entry, built by buildFilters(); the same list object is passed to the
     * mapper, the sections builder, the loader and every request.
     */
    protected List<MatchObjectType> filters = new ArrayList<>();
    private BottomBarView bottomBar;
    private HeaderAdapter headerAdapter;
    protected EmptyView emptyView;
    protected TextView emptySubtitle, emptyTitle;
    protected ImageView emptyImage;
    protected Button emptyButton;
    protected View progressView;
    /**
     * Last known permission result; loadFromServer() compares against it to push changes to the
     * header and item adapters.
     */
    private boolean accessAllowed;

    public AttendeeListPresenter(MatchConfig config, ScreenHost host) {
        this.dataProvider = config;
        labelProvider = dataProvider.getSemantics();
        this.host = host;
        this.config = host.getNavigation();

        String tempEventId = this.config.getEventId();
        // An empty event id is turned into null, so requests and loaders see either a real id or
        // null.
        if (TextUtils.isEmpty(tempEventId)) {
            tempEventId = null;
        }

        this.eventId = tempEventId;

        // Must run before the mapper and sections builder are made, since they receive the filled
        // filters list.
        buildFilters();

        filterIds = this.config.getIds();

        final FragmentActivity activity = this.host.getActivity();
        accessAllowed = AdvertisingUtils.hasAccess(activity, this.host.getRequiredPermission());

        dataSource = new MatchViewModelMapper(config.recommendationsModule().getSettings(), this.filters);
        itemAdapter = createItemAdapter(dataSource, filters, filterIds, accessAllowed);

        // The header adapter gets its own AttendeeLoader from createLoader(), separate from the
        // LoaderCoordinator built next.
        headerAdapter = createHeaderAdapter(createLoader(activity, this.config, eventId, filters), accessAllowed);
        loader = new LoaderCoordinator(config, dataSource, eventId, activity);

        // Rows appear in this order: leading, main and trailing loader adapters, then the header
        // adapter.
        mergedAdapter = new MergedAdapter(
                loader.getLeadingAdapter(),
                loader.getMainAdapter(),
                loader.getTrailingAdapter(),
                headerAdapter
        );

        //Refresh whenever the loader reports an update
        disposables.add(loader.getUpdates().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((b) -> {
                    // Any loader update triggers a full reload from the server on the main thread.
                    refresh();
                }));
    }

    private void applyFilteredItems(List<MatchData> recommendations) {
        // Mapping and sectioning run on the io scheduler and the result is applied on the main
        // thread.
        disposables.add(io.reactivex.Observable.just(recommendations)

                //Map recommendations to local view models
                .map(dataSource::fromMatches)

                //Process list contents
                .map(itemAdapter::buildSections)

                //Switch to worker thread
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                //Back to the ui thread
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

                //Update UI on success
                .subscribe(data -> {
                    mergedAdapter.setItems(data);

                    // An empty result shows the empty-state placeholder instead of a blank list.
                    if (data.isEmpty()) {

                        //Apply empty view placeholder
                        final DefaultEmptyView view = buildEmptyState();
                        applyEmptyState(view);
                    }

                    if (progressView != null) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                }, error -> {
                    // An error shows the network message and empty state only when the list has no
                    // rows; existing rows stay on screen.
                    if (mergedAdapter.getCount() < 1) {

                        NetUtils.showNetworkError();
                        final DefaultEmptyView view = buildEmptyState();
                        applyEmptyState(view);
                    }
                }));
    }

    private void buildFilters() {

        filters.clear();

        final String[] objectTypes = config.getObjectTypes();

        if (objectTypes == null || objectTypes.length == 0) {
            return;
        }

        // Only the first object type is used; a sub_type parameter is attached when present, an
        // empty one becoming null.
        final String objectType = objectTypes[0];

        final String tempSubType = config.getParameter("sub_type");
        final String subType;

        if (TextUtils.isEmpty(tempSubType)) {
            subType = null;
        } else {
            subType = tempSubType;
        }

        this.filters.add(new MatchObjectType(objectType, subType));
    }

    @Override
    public void onStart() {
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
    }

    @Override
    public void onRefresh() {
        loader.reload();
    }

    @Override
    public BaseAdapter getAdapter() {
        return mergedAdapter;
    }

    @com.squareup.otto.Subscribe
    public void onAttendeeLogin(com.selbero.azimov.services.AttendeeApi.OnAttendeeLogin event) {
        refresh();
    }

    @com.squareup.otto.Subscribe
    public void onAttendeeLogin(com.selbero.azimov.services.AttendeeApi.OnAttendeeLogout event) {
        refresh();
    }

    @Override
    public EmptyView createEmptyView() {

        //Construct empty view
        emptyView = EmptyView.Builder.of(new EmptyView(host.getActivity())).build();
        // State 0 is the layout with title, subtitle, picture and button; these views are kept for
        // applyEmptyState().
        final View emptyLayout = emptyView.getViewForState(0);
        emptyTitle = (TextView) emptyLayout.findViewById(ViewIds.empty_title);
        emptySubtitle = (TextView) emptyLayout.findViewById(ViewIds.empty_subtitle);
        emptyImage = (ImageView) emptyLayout.findViewById(ViewIds.empty_picture);
        emptyButton = (Button) emptyLayout.findViewById(ViewIds.btn_utility);

        // The empty state is filled at once so the view is ready before any data arrives.
        final DefaultEmptyView emptyState = buildEmptyState();
        applyEmptyState(emptyState);

        return emptyView;
    }

    @Override
    public void onCreate(Bundle outState) {

    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public boolean hasCustomRow() {
        return false;
    }

    @Override
    public void refresh() {
        // A plain refresh passes a null mode to RecommendationFilter; only the bottom bar button
        // passes an explicit mode.
        loadFromServer(new RecommendationsRequest(eventId, filters, new RecommendationFilter(null)));
    }

    private void loadFromServer(RecommendationsRequest request) {

        // Expects createEmptyView() to have run first, since emptyView is used directly below.
        // Permission is checked again on every load, and the adapters are told only when it
        // changed.
        boolean hasAccess = AdvertisingUtils.hasAccess(host.getActivity(), host.getRequiredPermission());

        if (hasAccess != accessAllowed) {
            accessAllowed = hasAccess;

            headerAdapter.setAccessAllowed(accessAllowed);
            itemAdapter.setFilterAttendees(accessAllowed);
        }

        // State 1 is shown while loading; applyEmptyState() later sets the real state.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(1);

        disposables.add(
                dataProvider.recommendationsModule().getRecommendationStore()
                        .execute(request)
                        //Execute IO on worker thread
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        //Success callback on ui thread
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), true)
                        .subscribe(result -> {
                            // The matches go through a second Rx chain; the bottom bar is updated
                            // from the result's remote mode flags.
                            applyFilteredItems(result.getMatches());
                            updateBottomBar(result.isRemoteMode(), result.isRemoteModeAvailable());

                            //Run refresh callback on success
                            if (refreshCallback != null) {
                                // The callback hears success only once the store returned;
                                // clearing it makes each callback fire once.
                                refreshCallback.onRefreshed(true);
                                refreshCallback = null;
                            }
                        }, error -> {

                            // As in applyFilteredItems, existing rows are kept and the error UI
                            // appears only for an empty list.
                            if (mergedAdapter.getCount() < 1) {

                                NetUtils.showNetworkError();
                                final DefaultEmptyView view = buildEmptyState();
                                applyEmptyState(view);
                            }

                            //Run refresh callback on failure
                            if (refreshCallback != null) {
                                refreshCallback.onRefreshed(false);
                                refreshCallback = null;
                            }
                        }));
    }

    @Override
    public void populateHeader(ViewGroup header) {
        dataProvider.getHeaderBinder().createHeaderView(eventId, filters, header);
    }

    @Override
    public void onRestoreState(Bundle outState) {

    }

    protected AttendeeLoader createLoader(
            Activity activity,
            MessageArguments navigation,
            String eventId,
            List<MatchObjectType> filterList) {
        return new AttendeeLoader(activity, navigation, eventId, filterList);
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        loader.dispose();
        headerAdapter = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    protected DefaultEmptyView buildEmptyState() {

        final AppSettings settings = AppSettings.getInstance();

        boolean attendees = false;

        // The empty state varies for lists whose filter type is "a"; only that type sets the
        // attendees flag.
        for (MatchObjectType filter : filters) {
            if (filter.getType().equals("a")) {
                attendees = true;
                break;
            }
        }

        final DefaultEmptyView.Builder builder = new DefaultEmptyView.Builder(labelProvider);

        builder.withAttendeeApi(settings);
        builder.withAttendees(attendees);
        builder.withAttendeePermission(FeatureManager.getInstance().isEnabled(FeatureManager.Feature.attendee_list));

        // Button action, checked in order: log in when signed out, else request opt-in when
        // required, else open tag editing for attendee lists with tagging on; otherwise there is
        // no button.
        if (!settings.isLoggedIn()) {
            // login to attendee api
            builder.withOnClickListener(v -> {
                final FragmentActivity activity = host.getActivity();
                if (activity != null) {
                    // Loading state during login; LoginResetListener sets state 0 back on success,
                    // cancel or error.
                    emptyView.setState(1);

                    AppSettings.getInstance().login(activity, new LoginResetListener(AttendeeListPresenter.this));
                }
            });
        } else if (settings.requiresOptIn()) {
            builder.withOnClickListener(v -> {
                final FragmentActivity activity = host.getActivity();
                if (activity != null) {
                    AppSettings
                            .getInstance()
                            .requestOptIn(activity, isEnabled -> {
                                // A null answer counts as declined; the list is reloaded only
                                // after opt-in was granted.
                                if (isEnabled != null && isEnabled) {
                                    refresh();
                                }
                            });
                }
            });
        } else if (attendees && settings.isTaggingEnabled()) {
            // edit tags
            builder.withOnClickListener(v -> {
                final MessageArguments navigation = new MessageArguments("/tags_selection");
                // The current attendee id becomes the navigation id for the tag selection screen.
                navigation.setId(AppSettings.getInstance().getCurrentAttendeeId() + "");

                Navigator.open(navigation);
            });
        }

        return builder.build();
    }

    @Override
    public void setBottomBar(BottomBarView bottomBar) {

        // A null bar is ignored and any bar set earlier is kept.
        if (bottomBar == null) {
            return;
        }

        this.bottomBar = bottomBar;

        this.bottomBar.init();
        // Starts in local mode and hidden until a result reports remote mode as available.
        updateBottomBar(false, false);
    }

    private void updateBottomBar(boolean remoteMode, boolean remoteModeAvailable) {

        if (bottomBar != null) {

            // The bar is rebuilt from scratch on each result, holding one item.
            bottomBar.clearItems();

            final String title = remoteMode
                    ? labelProvider.getRemoteModeLabel()
                    : labelProvider.getLocalModeLabel();

            final BarItem.BarItemBuilder builder = new BarItem.BarItemBuilder(title, null);
            builder.addToBar(bottomBar);
            // Tapping asks for the other mode: with remoteMode true the label is the remote one
            // and the request passes false.
            builder.onClickListener(v -> loadFromServer(new RecommendationsRequest(eventId, filters, new RecommendationFilter(!remoteMode))));
            builder.build();

            bottomBar.setVisibility(remoteModeAvailable ? View.VISIBLE : View.GONE);
        }
    }

    protected void applyEmptyState(DefaultEmptyView view) {

        // Title, subtitle, picture and button are filled only for state 0; other states just
        // switch the view.
        if (view.getState() == 0) {

            emptyTitle.setText(view.getTitle());
            emptyTitle.setVisibility(View.VISIBLE);

            emptySubtitle.setText(view.getSubTitle());
            emptySubtitle.setVisibility(View.VISIBLE);

            emptyImage.setImageResource(view.getIconResId());
            emptyImage.setVisibility(View.VISIBLE);

            View.OnClickListener listener = view.getButtonOnClick();

            if (listener != null) {

                emptyButton.setText(view.getButtonText());
                emptyButton.setOnClickListener(listener);
                emptyButton.setVisibility(View.VISIBLE);

            } else {
                emptyButton.setVisibility(View.GONE);
            }
        }

        // The progress view is hidden whenever an empty state is applied.
        emptyView.setState(view.getState());

        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    protected HeaderAdapter createHeaderAdapter(AttendeeLoader loader,
                                                boolean accessAllowed) {
        return new HeaderAdapter(loader, accessAllowed);
    }

    protected MatchSectionsBuilder createItemAdapter(MatchViewModelMapper dataSource,
                                                     List<MatchObjectType> filters,
                                                     List<String> filterIds,
                                                     boolean accessAllowed) {
        return new MatchSectionsBuilder(
                dataSource, filters, filterIds, accessAllowed
        );
    }
}
