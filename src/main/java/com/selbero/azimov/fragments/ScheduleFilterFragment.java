/*
 * A filter screen for the schedule, built as one scrolling list. setupContent assembles a
 * MergeAdapter from header views, a category adapter, optional time, proximity, friends and price
 * sections, and an event list, depending on configuration and on whether the user has drilled into
 * an event. Every control writes into the shared ScheduleFilter object and then calls
 * saveAndRefresh, which posts that object on the EventBus. Loader id 0 feeds the category adapter
 * and id 1 feeds the event adapter, and onLoadFinished swaps each result into the matching
 * adapter. The onNewScheduleFilters handler replaces the filter and rebuilds the whole list.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.StringResources;
import com.selbero.azimov.adapters.CategoryAdapter;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.events.ScheduleFilter;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.CategoryCursors;
import com.selbero.azimov.model.EventDetails;
import com.selbero.azimov.model.HourStore;
import com.selbero.azimov.model.PriceTiers;
import com.selbero.azimov.model.ProximityDistances;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.DistanceUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NumberUtils;
import com.selbero.azimov.view.AzimovListView;
import com.selbero.azimov.view.AzimovSwitch;
import com.selbero.azimov.view.RangeSeekBar;
import com.selbero.azimov.view.TabBar;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import core.product.Product;
import app.config.AppConfig;
import app.config.ErrorMessages;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * Filter screen on the schedule
 */
public class ScheduleFilterFragment extends BaseNavigationFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Current filter state that every control reads and writes. It is created fresh in
     * onViewCreated and replaced whenever onNewScheduleFilters receives a new ScheduleFilter, so
     * handlers must read it through this field rather than keep a copy.
     */
    private ScheduleFilter filters;
    private CategoryAdapter categoryAdapter;
    private EventAdapter eventAdapter;
    /**
     * Toggled by the advanced row. When categories are enabled and this is false, setupContent
     * leaves out the time, proximity, friends, price and event sections.
     */
    private boolean showAdvanced;

    /**
     * -1 means the top-level event list is shown. Any other value is the event whose sub-events
     * are listed, which also brings up the back button and the "All" row.
     */
    private long selectedEventId = -1;

    /**
     * Shows the progress view before restartLoader, so the list stays hidden until onLoadFinished
     * calls setLoading(true). restartLoader throws away any earlier load with the same id, so a
     * rebuild always queries with the current filter and selectedEventId.
     */
    private void initLoader(int id){
        setLoading(false);
        LoaderManager.getInstance(this).restartLoader(id, null, this);
    }

    /**
     * Set by the range listener during a drag and cleared on ACTION_DOWN. An ACTION_UP therefore
     * posts the filter only if the range actually changed in that gesture.
     */
    private boolean timeSliderTouched = false;

    /**
     * Refreshes the clear button first so that its visibility matches the filter that is about to
     * be published.
     */
    private void saveAndRefresh() {
        updateClearButton();
        EventBus.post(filters);
    }

    private void clearFilters() {
        this.filters.reset();
        saveAndRefresh();
    }

    /**
     * The back button pops one level. A parent id of 0 means the selected event is top-level, so
     * the code returns to -1 and the full list; otherwise it moves to the parent. Either way,
     * setupContent rebuilds all sections for the new level.
     */
    private void updateBackButton() {
        View view = getView();
        if (view == null) {
            return;
        }
        View back = view.findViewById(R.id.back);
        if (hasEventSelected()) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long parentId = EventDetails.getParentId(selectedEventId);
                    if (parentId == 0) {
                        selectedEventId = -1;
                    } else {
                        selectedEventId = parentId;
                    }
                    setupContent();
                }
            });
        } else {
            back.setVisibility(View.GONE);
        }
    }

    /**
     * The clear button shows only while some filter differs from the defaults and only at the top
     * level. Inside an event it is hidden even when filters are set.
     */
    private void updateClearButton() {
        View view = getView();
        if (view == null) {
            return;
        }

        View clearButton = view.findViewById(R.id.clear_btn);

        boolean hasAnyFilters = !filters.isDefault();

        if (hasAnyFilters && !hasEventSelected()) {
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFilters();
                }
            });
        } else {
            clearButton.setVisibility(View.GONE);
        }

    }

    private static Boolean isProximityEnabled() {
        return false;
    }

    private static Boolean isFriendsEnabled() {
        return AppConfig.getFilterScreenFriends() && Product.getInstance().getFriendsFeature().isEnabled();
    }

    private boolean hasEventSelected() {
        return this.selectedEventId != -1;
    }

    private static Boolean isPriceEnabled(){
        return AppConfig.getFilterScreenFilterPrice();
    }

    private static Boolean isTimeEnabled(){
        return AppConfig.getFilterScreenFilterTimeSlider();
    }

    private static Boolean isCategoryEnabled(){
        return AppConfig.getFilterScreenFilterTopFilter() && !CategoryCursors.isHidden();
    }

    private void loadEvents() {
        initLoader(1);
    }

    /**
     * Rebuilds the whole list from scratch on every call. Each call creates a new MergeAdapter and
     * new section views, so no view from an earlier build is reused.
     */
    @Override
    protected void setupContent() {
        com.commonsware.cwac.merge.MergeAdapter adapter = new com.commonsware.cwac.merge.MergeAdapter();
        updateBackButton();
        setLoading(true);


        boolean isEventSelected = hasEventSelected();

        // Categories and the advanced toggle appear only at the top level. The toggle appears only
        // if at least one of the filters it would reveal is enabled.
        if (isCategoryEnabled() && !isEventSelected) {
            addCategorySection(adapter);
            if(hasAnyFilterEnabled(this.requireContext())){
                addAdvancedToggle(adapter);
            }
        }

        // With categories on and the advanced part collapsed, nothing further is added. Without
        // categories, the remaining sections are always shown, because there is no toggle to
        // expand them.
        if (isCategoryEnabled() && !showAdvanced) {
            // advanced filters stay collapsed below the categories
        } else {
            if (!isEventSelected) {
                if (isTimeEnabled()) addTimeSection(adapter);
                if (isProximityEnabled()) addProximitySection(adapter);
                if (isFriendsEnabled()) addFriendsSection(adapter);
                if (isPriceEnabled()) addPriceSection(adapter);
            }
            // The event list is added both at the top level and inside a selected event, while the
            // time, proximity, friends and price sections appear only at the top level.
            if(isLocationEnabled(this.requireContext())){
                addEventsSection(adapter);
            }
        }

        updateClearButton();
        // An empty set always gives a count of 0 in updateSelectedCount, so this hides the
        // selected-count label while the advanced part is collapsed.
        if (!showAdvanced) {
            updateSelectedCount(Collections.<Long>emptySet());
        }
        this.setListAdapter((ListAdapter) adapter);
    }

    /**
     * Passing true hides the progress view and shows the list; false does the reverse. The method
     * returns early if the view or either child is missing, for example before the view has been
     * created.
     */
    public void setLoading(boolean isLoading) {
        View view = getView();
        if (view == null) {
            return;
        }

        View progress = view.findViewById(R.id.empty_progress);
        View list = view.findViewById(android.R.id.list);

        if (progress == null || list == null) {
            return;
        }

        if (isLoading) {
            progress.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adopts the delivered filter as the new shared state and rebuilds every section so that all
     * controls reflect it.
     */
    @Subscribe
    public void onNewScheduleFilters(ScheduleFilter newFilters) {
        this.filters = newFilters;
        this.setupContent();
    }

    /**
     * Its label and arrow reflect the current showAdvanced value. A click flips the flag and
     * rebuilds, which adds or removes the advanced sections below.
     */
    private void addAdvancedToggle(com.commonsware.cwac.merge.MergeAdapter adapter) {
        View view = View.inflate(this.requireContext(), R.layout.advanced_filters, null);
        TextView title = (TextView) view.findViewById(R.id.advanced_filters_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.advanced_filters_arrow);
        if (this.showAdvanced) {
            title.setText(getString(R.string.filters_advanced_show_less));
            imageView.setImageResource(R.drawable.showall_uparrow);
        } else {
            title.setText(getString(R.string.filters_advanced_show_more));
            imageView.setImageResource(R.drawable.showall_downarrow);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleFilterFragment.this.showAdvanced = !ScheduleFilterFragment.this.showAdvanced;
                ScheduleFilterFragment.this.setupContent();
            }
        });

        adapter.addView(view, true);
    }

    private static Boolean isLocationEnabled(Context context){
        return AppConfig.getFilterScreenFilterCategories() && !EventDetails.isLocationDisabled(context);
    }

    /**
     * Counts how many of the given event ids are in the filter's selection. For example, if the
     * selection is {3, 7, 9} and ids are {7, 9, 12}, the intersection is {7, 9} and the label
     * shows 2. The label is hidden when the count is zero or when no event is selected.
     */
    private void updateSelectedCount(Set<Long> ids) {
        View view = getView();
        if (view == null) {
            return;
        }
        TextView textView = (TextView) view.findViewById(R.id.selected_categories_count);
        if (hasEventSelected()) {
            Set<Long> checked = AdvertisingUtils.intersect(filters.getSelectedIds(), ids);
            int size = checked.size();
            if (size > 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(getString(R.string.filters_category_x_selected, size));
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void addEventsSection(com.commonsware.cwac.merge.MergeAdapter adapter) {



        String title = hasEventSelected() ? EventDetails.getEventTitle(selectedEventId) : ((ErrorMessages) null).getFilterScreenEventsTitle();
        DrawableUtils.HeaderBuilder header = DrawableUtils.HeaderBuilder.create(this.getActivity(), title);
        header.setPrefix("schedule_filter_");

        adapter.addView(header.build());

        // These ids are what the "All" row adds or removes as a block and what the checkmark and
        // count are measured against.
        final Set<Long> selectedIds = new EventDetails(selectedEventId).loadSelectedIds(this.requireContext());

        updateSelectedCount(selectedIds);

        View topRowView = null;

        // The "All" row exists only inside a selected event. Its checkmark is selected when the
        // filter already contains every id in selectedIds.
        if (hasEventSelected()) {
            topRowView = LayoutInflater.from(this.getActivity()).inflate(R.layout.row_1or2lines_checkable, null, false);
            topRowView.findViewById(R.id.arrow).setVisibility(View.GONE);
            ImageView checkViewTop = (ImageView) topRowView.findViewById(R.id.checkmark);
            checkViewTop.setImageDrawable(ActionBarIcons.getDrawable(this.requireContext(), R.drawable.btn_checkmark));
            ((TextView) topRowView.findViewById(R.id.title)).setText(R.string.all);
            topRowView.findViewById(R.id.favorite).setVisibility(View.GONE);
            topRowView.findViewById(R.id.thumbnail).setVisibility(View.GONE);
            updateCheckmark(topRowView, selectedIds);
            topRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View checkmark = v.findViewById(R.id.checkmark);
                    // The new state is the inverse of the checkmark's current selection, so the
                    // same row both adds all ids and removes all ids.
                    boolean checked = !checkmark.isSelected();
                    checkmark.setSelected(checked);
                    checkmark.setContentDescription(getString((checked) ? R.string.filters_is_selected : R.string.filters_is_not_selected));

                    if (checked) {
                        filters.addSelectedIds(selectedIds);
                    } else {
                        filters.removeIds(selectedIds);
                    }
                    saveAndRefresh();
                }
            });

            adapter.addView(topRowView, true);
        }

        // A final copy so that the row click handler below can refresh the "All" checkmark. It is
        // null at the top level, which updateCheckmark tolerates.
        final View view = topRowView;

        eventAdapter = new EventAdapter(this.requireContext(), "event", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();

                // Rows without a Long tag are ignored.
                if (tag == null || !(tag instanceof Long)) {
                    return;
                }

                long id = (Long) tag;

                View checkmark = v.findViewById(R.id.checkmark);

                // A hidden checkmark marks a row that has sub-events. Clicking it drills into that
                // event instead of toggling selection.
                boolean hasSubevents = checkmark.getVisibility() != View.VISIBLE;

                if (!hasSubevents) {
                    boolean checked = !checkmark.isSelected();
                    checkmark.setSelected(checked);
                    checkmark.setContentDescription(getString((checked) ? R.string.filters_is_selected : R.string.filters_is_not_selected));

                    if (checked) {
                        filters.addSelectedId(id);
                    } else {
                        filters.removeSelectedId(id);
                    }

                    saveAndRefresh();
                    // After a single id changes, the "All" checkmark and the count are recomputed
                    // against the same id set, so unchecking one sub-event also unchecks "All".
                    updateCheckmark(view, selectedIds);
                    updateSelectedCount(selectedIds);
                    updateClearButton();
                } else {
                    selectedEventId = id;
                    setupContent();
                }
            }
        }, this.filters.getSelectedIds());

        adapter.addAdapter(eventAdapter);
        // Applies the theme's colour attribute to the count label when it resolves. Otherwise the
        // label keeps its layout colour.
        View view1 = getView();
        if (view1 != null){
            final TextView selectedCategoriesCountTextView = (TextView) view1.findViewById(R.id.selected_categories_count);
            ActionBarIcons.ThemeColorResolver themeColorResolver = ActionBarIcons.ThemeColorResolver.from(this.requireContext());
            themeColorResolver.setColorRes(R.attr.filters_selected_categories_count_textColor);
            final Integer searchTextColor = themeColorResolver.resolve();
            if (searchTextColor != null) {
                selectedCategoriesCountTextView.setTextColor(searchTextColor);
            }
        }

        // Starts loader 1, whose query uses the current schedule start and selectedEventId, so it
        // must run after selectedEventId has been set for this build.
        loadEvents();

    }

    private void addTimeSection(com.commonsware.cwac.merge.MergeAdapter adapter) {

        final Context appContext = Controller.getAppContext();

        AccessibilityManager accessibilityManager = (AccessibilityManager) this.getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isEnabled = accessibilityManager.isEnabled();
        boolean isTouchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();

        // When touch exploration is on, the slider is not shown at all. The stored start and end
        // hours are written back with their current values instead.
        if (isEnabled && isTouchExplorationEnabled) {
            HourStore.setStartHour(appContext, HourStore.getStartHour(appContext));
            HourStore.setEndHour(appContext, HourStore.getEndHour(appContext));
        } else {
            adapter.addView(DrawableUtils.HeaderBuilder.create(this.getActivity(), R.string.eventsfilters_time).build());

            View container = this.getActivity().getLayoutInflater().inflate(R.layout.time_slider_layout, null, false);

            ViewGroup viewGroup = (ViewGroup) container.findViewById(R.id.sliderContainer);

            final TextView startTimeTextView = (TextView) container.findViewById(R.id.timeStart);
            final TextView endTimeTextView = (TextView) container.findViewById(R.id.timeEnd);

            // The slider covers 24 consecutive hours starting at the default start hour. For
            // example, a start of 6 gives a range of 6 to 29, where values of 24 and above stand
            // for hours after midnight.
            int minTime = HourStore.getDefaultStartHour(this.getActivity());
            int maxTime = minTime + 23;
            RangeSeekBar seekBar = new RangeSeekBar(minTime, maxTime, this.getActivity());
            seekBar.setContentDescription(appContext.getString(R.string.eventsfilters_time_description));
            seekBar.setNotifyWhileDragging(true);

            // On ACTION_DOWN the parent is told not to intercept touches, so vertical list
            // scrolling does not steal the drag. Every event is forwarded to the seek bar, and
            // returning true consumes it.
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View seekView, MotionEvent event) {

                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        ScheduleFilterFragment.this.timeSliderTouched = false;
                        seekView.getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    seekView.onTouchEvent(event);

                    // The filter is posted once, on release, instead of on every step of the drag.
                    if (action == MotionEvent.ACTION_UP && ScheduleFilterFragment.this.timeSliderTouched) {
                        saveAndRefresh();
                    }

                    return true;
                }
            });

            final boolean is24Hour = DateUtils.isTwentyFourHour(this.getActivity());

            int savedStart = filters.getStartHour();

            // Saved hours below the slider minimum are moved into the next day. With a minimum of
            // 6, a saved start of 2 becomes 26, so it sits to the right of 23 on the slider.
            int start = savedStart < minTime ? savedStart + 24 : savedStart;

            seekBar.setSelectedMinValue(start);

            int savedEnd = filters.getEndHour();

            int end = savedEnd < minTime ? savedEnd + 24 : savedEnd;

            seekBar.setSelectedMaxValue(end);
            seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeChanged(Integer minThumb, Integer maxThumb, boolean inMotion) {


                    // List scrolling is turned off while a thumb is moving and back on when it
                    // stops. This applies only when the list is an AzimovListView.
                    final ListView listView = getListView();

                    if (listView instanceof AzimovListView){
                        if (inMotion){
                            ((AzimovListView) listView).setScrollEnabled(false);
                        } else {
                            ((AzimovListView) listView).setScrollEnabled(true);
                        }
                    }

                    // Thumb values can be 24 or more. They are stored as they are, and only the
                    // labels reduce them modulo 24.
                    filters.setEndHour(maxThumb);
                    filters.setStartHour(minThumb);

                    updateTimeLabels(minThumb, maxThumb, is24Hour, startTimeTextView, endTimeTextView);

                    timeSliderTouched = true;
                }
            });

            // Uses the raw saved hours. updateTimeLabels reduces values of 24 or more, so these
            // give the same text as the shifted thumb positions.
            updateTimeLabels(savedStart, savedEnd, is24Hour, startTimeTextView, endTimeTextView);

            viewGroup.addView(seekBar);

            adapter.addView(container, true);
            adapter.addView(DrawableUtils.createDivider(this.getActivity(), 5));
        }
    }

    /**
     * Sets the "All" checkmark and its accessibility text from whether the filter holds every id
     * in selectedIds. It does nothing when the row is absent.
     */
    private void updateCheckmark(final View view, final Set<Long> selectedIds) {
        if (view != null) {
            Boolean allSelected = filters.containsAllIds(selectedIds);
            View checkmark = view.findViewById(R.id.checkmark);
            checkmark.setSelected(allSelected);
            checkmark.setContentDescription(getString((allSelected) ? R.string.filters_is_selected : R.string.filters_is_not_selected));
        }
    }

    private void addCategorySection(com.commonsware.cwac.merge.MergeAdapter adapter) {
        adapter.addView(DrawableUtils.HeaderBuilder.create(this.getActivity(), ErrorMessages.getFilterScreenFilterCategoriesTitle()).build());
        categoryAdapter = new CategoryAdapter(requireContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row tag must be an Integer category id. setScheduleStart records it in the
                // filter, and the adapter highlights that category.
                Integer catId = (Integer) v.getTag();

                filters.setScheduleStart(catId, true);

                categoryAdapter.selectCategory(catId);
                categoryAdapter.notifyDataSetChanged();

                // The event list is reloaded only when it is actually on screen, which with
                // categories enabled means location is enabled and the advanced part is expanded.
                if (isLocationEnabled(requireContext())) {
                    if (showAdvanced) {
                        loadEvents();
                    }
                }

                saveAndRefresh();

            }
        }, this.filters.getScheduleStart());

        adapter.addAdapter(categoryAdapter);

        // Starts loader 0. Its cursor reaches categoryAdapter in onLoadFinished, so the adapter
        // must be assigned before this call.
        initLoader(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void addProximitySection(com.commonsware.cwac.merge.MergeAdapter adapter) {

        adapter.addView(DrawableUtils.HeaderBuilder.create(this.requireContext(), R.string.eventsfilters_proximity).build());
        TabBar tabBar = new TabBar(this.getActivity());
        tabBar.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {

            @Override
            public void onTabSelected(View tab, int id) {
                filters.setWeekday(id);
                saveAndRefresh();
            }
        });

        // A distance of -1 is labelled "All". Other distances use a plural miles string when the
        // units are not metric and a kilometre string otherwise.
        for (Integer distance : ProximityDistances.getDistances()) {
            String title;

            if (distance == -1) {
                title = getActivity().getString(R.string.all);
            } else {

                if (!DistanceUtils.isMetric()) {
                    title = getActivity().getResources().getQuantityString(StringResources.x_mi, distance, distance);
                } else {
                    title = getActivity().getString(R.string.x_km, distance);
                }
            }

            // The tab is preselected when its distance equals the filter's weekday value.
            // Selecting a tab stores that id through setWeekday.
            tabBar.addTab(distance, title, distance.intValue() == filters.getWeekday());
        }


        adapter.addView(tabBar, true);
        adapter.addView(DrawableUtils.createDivider(this.getActivity(), 5));
    }

    protected void addPriceSection(com.commonsware.cwac.merge.MergeAdapter adapter) {
        adapter.addView(DrawableUtils.HeaderBuilder.create(this.requireContext(), R.string.eventsfilters_price).build(), true);

        TabBar tabBar = new TabBar(this.getActivity());
        tabBar.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {

            @Override
            public void onTabSelected(View tab, int id) {
                filters.setSortOrder(id);
                saveAndRefresh();
            }

        });

        for (Integer tier : PriceTiers.getTiers()) {
            String label = PriceTiers.getLabel(this.requireContext(), tier);
            // The initially selected tier comes from PriceTiers.getSelectedTier, while a tap
            // stores the tier id in the filter through setSortOrder.
            tabBar.addTab(tier, label, tier.intValue() == PriceTiers.getSelectedTier(this.requireContext()));
        }

        adapter.addView(tabBar, true);
        adapter.addView(DrawableUtils.createDivider(this.getActivity(), 5));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filters, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.filters = new ScheduleFilter();

        MessageArguments result = this.getNavigationArgs();
        // The object id is added as a pending id only if NumberUtils accepts it as a long, which
        // keeps the later Long.parseLong from throwing on a non-numeric id.
        if (result != null && NumberUtils.parseLong(result.getObjectId(), (Long) null) != null) {
            this.filters.addPendingId(Long.parseLong(result.getObjectId()));
        }
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    protected void trackScreen() {

    }

    /**
     * Filters are worth showing when the category section or any other filter section is enabled.
     */
    public static boolean shouldShowFilters(Context context) {
        return isCategoryEnabled() || hasAnyFilterEnabled(context);
    }

    private static boolean hasAnyFilterEnabled(Context context){
       return isPriceEnabled() || isProximityEnabled() || isTimeEnabled() || isLocationEnabled(context) || isFriendsEnabled();
    }
    private void updateTimeLabels(int startInt, int endInt, boolean is24Hour, TextView startTimeTextView, TextView endTimeTextView) {
        String startString;
        String endString;

        // Wraps next-day slider values back to clock hours. For example, 26 becomes 2.
        if (startInt >= 24) {
            startInt = startInt % 24;
        }
        if (endInt >= 24) {
            endInt = endInt % 24;
        }

        int firstHour = DateUtils.getDayStartOffsetHours();
        // The day ends one hour before it starts. A start offset of 6 gives a last hour of 5, and
        // an offset of 0 gives 23.
        int lastHour = firstHour > 0 ? firstHour - 1 : 23;


        // A range covering the whole day shows a single "all day" label. Otherwise, the first hour
        // shows an early-morning label, the last hour shows an end-of-day label, and any other
        // hour is formatted as a clock time.
        if (startInt == firstHour && endInt == lastHour) {
            startString = "";
            endString = Controller.getAppContext().getString(R.string.all_day);
        } else {
            startString = startInt == firstHour ? Controller.getAppContext().getString(R.string.early_morning) : formatHour(startInt, ":00", is24Hour);
            endString = endInt == lastHour ? Controller.getAppContext().getString(R.string.end_of_day) : formatHour(endInt, ":59", is24Hour);
        }

        // The old texts are kept so that the device vibrates for 40 ms only when a label's text
        // actually changes. Slider callbacks that leave both labels unchanged do not buzz.
        String oldStart = startTimeTextView.getText().toString();
        String oldEnd = endTimeTextView.getText().toString();

        startTimeTextView.setText(startString);
        endTimeTextView.setText(endString);

        // vibrate only when one of the labels changed
        if (AppConfig.getScheduleFilterTimeEnableVibration() && (!TextUtils.equals(oldStart, startString) || !TextUtils.equals(oldEnd, endString))) {
            Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(40);
        }


    }

    /**
     * Parses the hour with pattern "H" and reformats it with the minutes suffix. For example, 14
     * with ":00" gives "14:00" in 24-hour mode and "02:00 PM" otherwise, since the US locale is
     * used for both.
     */
    private static String formatHour(final int hour, final String mins, boolean is24Hour) {
        String hourStr = null;
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("H", Locale.US);
            Date inputDate = inputFormat.parse(Integer.toString(hour));

            SimpleDateFormat format = is24Hour ? new SimpleDateFormat("HH" + mins, Locale.US) : new SimpleDateFormat("hh" + mins + " a", Locale.US);

            hourStr = format.format(inputDate);

        } catch (ParseException e) {
            Logger.d("ScheduleFilter_F", "formatHour", e);
        } finally {
            // If parsing fails, the result falls back to the raw hour followed by the suffix, such
            // as "14:59".
            if (hourStr == null) {
                hourStr = hour + mins;
            }
        }

        return hourStr;
    }

    /**
     * Adds the friends filter switch.
     *
     * @param adapter adapter to add
     */
    protected void addFriendsSection(com.commonsware.cwac.merge.MergeAdapter adapter) {
        adapter.addView(DrawableUtils.HeaderBuilder.create(this.getActivity(),
                ActionBarIcons.getString("eventsfilters_friends")).build());

        Switch filterSwitch = new AzimovSwitch(this.getActivity());
        filterSwitch.setText(ActionBarIcons.getString("eventsfilters_friends_descr"));
        filterSwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        int dpSize = AdvertisingUtils.dpToPx(10);
        filterSwitch.setPadding(dpSize, dpSize, dpSize, dpSize);

        // The switch starts from the filter's flag.
        filterSwitch.setChecked(filters.isFilterEnabled());

        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener flips the stored flag instead of reading isChecked. It stays in
                // step with the switch only because the switch was initialised from
                // isFilterEnabled.
                filters.toggleFilter();
                saveAndRefresh();
            }
        });

        adapter.addView(filterSwitch, true);
        adapter.addView(DrawableUtils.createDivider(this.getActivity(), 5));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context context = this.requireContext();
        // Id 0 builds the category query. Id 1 builds the event query for the current schedule
        // start and selected event. Any other id returns null.
        switch (id) {
            case 0:
                return CategoryCursors.createCategoryLoader(context, true);
            case 1:
                return EventDetails.createEventLoader(this.requireContext(), this.filters.getScheduleStart(), this.selectedEventId);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int loaderId = loader.getId();


        switch (loaderId) {
            case 0:
                categoryAdapter.swapCursor(data);
                break;

            case 1:
                eventAdapter.swapCursor(data);
                break;
            default:
                break;
        }

        // Reveals the list once a cursor has arrived. This happens after either loader finishes,
        // not only after both.
        setLoading(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int loaderId = loader.getId();

        switch (loaderId) {
            case 0:
                // The adapters may not exist yet if their sections were never built, so each swap
                // is guarded before its cursor is released.
                if (categoryAdapter != null) {
                    categoryAdapter.swapCursor(null);
                }
                break;
            case 1:
                if (eventAdapter != null) {
                    eventAdapter.swapCursor(null);
                }
                break;
        }
    }
}
