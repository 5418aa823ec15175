/*
 * Drives a day-paged schedule screen. A day-list loader (id 1122) runs a grouped SQL query over
 * events, processDays turns its rows into midnight timestamps and month slots off the UI thread,
 * and refreshDays then rebuilds the pager count, the day tabs, the month filter strip and the
 * month popup. Each page registers a cursor swapper under a loader id equal to its day position;
 * createLoader builds that day's filtered query and deliverCursor hands the result back through a
 * weak reference. selectedDay, currentTabIndex (which holds a calendar month), dayTimes and
 * filterSlots are shared by the tab, pager and popup code and survive recreation through
 * onSaveView and onCreateView. ScheduleFilter objects arriving on the event bus replace the filter
 * and restart every page loader.
 */
package com.selbero.azimov.panel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.Colors;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Drawables;
import com.selbero.azimov.Strings;
import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.adapter.DayPagerAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ScreenLifecycle;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.ScheduleHost;
import com.selbero.azimov.events.HourOffset;
import com.selbero.azimov.events.PanelCommand;
import com.selbero.azimov.events.ScheduleFilter;
import com.selbero.azimov.fragments.ScheduleFilterFragment;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.EventRequest;
import com.selbero.azimov.model.FilterOptions;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.objecttype.Visibility;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.rows.DateViewFactory;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.ConfigStore;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.LayoutUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.RawQuery;
import com.selbero.azimov.util.NumberUtils;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.FilterTabStrip;

import app.config.AppConfig;
import core.product.Product;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint({"UnknownNullness", "SyntheticAccessor"})
public class ScheduleController implements LoaderManager.LoaderCallbacks<Cursor>, ScreenLifecycle {

    protected final Context context = Controller.getAppContext();
    // Holds a calendar month (0-11) as returned by findTabIndex and getFilterId, not a tab
    // position; it is -1 until first set, and refreshFilterTitle must not run while it is -1
    // because it indexes the month name array with it.
    private int currentTabIndex = -1;
    // Pager position of the chosen day, -1 when none; it is restored from saved state and compared
    // with loader ids in deliverCursor.
    private int selectedDay = -1;
    // First visible row of the selected day's list, saved by onHideView; deliverCursor scrolls
    // back to it while it still fits inside the new cursor.
    private int lastEvent = -1;
    // One entry per month found in dayTimes, in order, each with the pager position of that
    // month's first day; processDays replaces the whole list at once.
    private List<FilterSlot> filterSlots = new ArrayList<>();
    // Local-midnight timestamps of the days that have events, in pager order; -1 marks the
    // show-all page at index 0.
    List<Long> dayTimes = new ArrayList<>();
    // Current schedule filter; it is replaced by onNewScheduleFilters or by saved state, and
    // createLoader uses it for every page query.
    ScheduleFilter filters = new ScheduleFilter();
    protected final MessageArguments settings;
    final ScheduleHost host;
    protected Activity activity;
    private LoaderManager loaderManager;
    // Page cursor targets keyed by loader id, which is a day position; they are held weakly so
    // this map does not keep pages alive, and cleared entries are removed when a result or reset
    // finds them empty.
    private SparseArray<WeakReference<CursorSwapper>> pageRefs = new SparseArray<>();
    private DayPagerAdapter pagerAdapter;

    // Reads the activity and loader manager from the host once, so the host must already have both
    // when the controller is built; init then seeds the filter from the message arguments.
    public ScheduleController(ScheduleHost host, MessageArguments messageArguments) {
        this.host = host;
        this.activity = host.getActivity();
        this.settings = messageArguments;
        this.loaderManager = this.host.getLoaderManager();
        init();
    }

    // Sets TabLayout.MODE_FIXED and GRAVITY_FILL only when LayoutUtils.isValid rejects the strip;
    // setupPager posts this call so it runs after the tabs are added.
    private void configureTabs() {
        TabLayout tabStrip = this.host.getTabLayout();
        if (!LayoutUtils.isValid(tabStrip)) {
            tabStrip.setTabMode(1);
            tabStrip.setTabGravity(0);
        }
    }

    // Builds the day-list query: each time_start is shifted by hoursOffset hours before its date
    // is taken, so an event belongs to the day that begins at the configured day-start hour, and
    // GROUP BY day returns one row per date. Example: zone offset +3 h and day start 5 give '-2
    // hour', so a time_start of 01:00 is read as 23:00 on the previous date.
    private Loader<Cursor> createDaysLoaderSource() {
        boolean hideInvisible = false;
        // Integer division drops the fraction, so a +5:30 zone counts as 5 hours.
        int hoursOffset = (int) (DateUtils.getTimeZone().getOffset(DateUtils.getNow().getTime()) / 3600000L)
                - DateUtils.getDayStartOffsetHours();
        RawQuery query = new RawQuery("SELECT date(time_start, '" + hoursOffset + " hour') AS day");
        query.append(" FROM event");
        ConfigStore eventConfig = AppContext.getConfigStore();
        // Invisible events are excluded only when a config store exists, the Allowed store is
        // enabled and the show-all-days-with-permission flag is on.
        if (eventConfig != null && ConfigStore.isEnabled(this.context, "Allowed") && AppConfig.getScrollCalendarShowAllDaysWithPermission()) {
            hideInvisible = true;
        }
        query.append(" WHERE time_start IS NOT NULL AND show_whatson=1");
        if (hideInvisible) {
            query.append(" AND event.serial NOT IN (SELECT id FROM Allowed WHERE allowed = " + Visibility.invisible.getColumnValue() + " AND type = 'event')");
        }
        query.append(" GROUP BY day");
        query.append(" ORDER BY time_start");
        return new CursorLoaderBuilder(this.context, query);
    }

    private void setupTabs() {
        setupPager();
        loadFilterStrip();
    }

    // Builds a popup with one month name per filter slot, anchored at the title view; item ids are
    // slot indexes, so a click maps back to filterSlots through its id. Nothing happens without an
    // activity or before processDays has produced slots.
    private void showFilterMenu() {
        Activity current = this.host.getActivity();
        if (current != null) {
            if (this.filterSlots.size() != 0) {
                // currentTabIndex is still -1 on the first call; deriving it here keeps
                // refreshFilterTitle from indexing the month array with -1.
                if (this.currentTabIndex < 0) {
                    this.currentTabIndex = findTabIndex(this.selectedDay);
                }
                refreshFilterTitle();
                View titleView = this.host.getTitleView();
                final PopupMenu popupMenu = new PopupMenu(current, titleView);
                Menu overflowMenu = popupMenu.getMenu();
                for (int i = 0; i < this.filterSlots.size(); i++) {
                    overflowMenu.add(0, i, i, formatMonth(Integer.valueOf(this.filterSlots.get(i).month)));
                }
                popupMenu.setOnMenuItemClickListener(menuItem -> {
                    int itemId = menuItem.getItemId();
                    // p is the clicked slot's month; choosing the month already shown leaves the
                    // pager where it is.
                    int p = ScheduleController.this.getFilterId(itemId);
                    if (p != ScheduleController.this.currentTabIndex) {
                        ScheduleController.this.currentTabIndex = p;
                        ScheduleController.this.refreshFilterTitle();
                        ScheduleController scheduleController = ScheduleController.this;
                        // Jumps to the first day of the chosen month and records it as
                        // selectedDay.
                        int day = scheduleController.selectedDay = scheduleController.filterSlots.get(itemId).position;
                        ScheduleController.this.selectTab(day);
                    }
                    return true;
                });
                // With a single month there is nothing to choose, so the title gets no click
                // listener.
                if (this.filterSlots.size() > 1) {
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupMenu.show();
                        }
                    });
                }
            }
        }
    }

    private void refreshFilter() {
        restoreTab();
        showFilterMenu();
    }

    // Runs only when either top-filter flag is on: off the UI thread it finds which group id
    // matches the filter's schedule start, then shows the strip at that item. The strip is held
    // weakly so the background task does not keep the view alive after the screen goes away.
    private void loadFilterStrip() {
        if (AppConfig.getEnableScheduleTabTopFilter() || AppConfig.getEnableScheduleTopfilterSelectorRollover()) {
            final WeakReference<FilterTabStrip> strongLayout = new WeakReference<>(this.host.getFilterStrip());
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (!FilterOptions.isEmpty()) {
                        long s = ScheduleController.this.filters.getScheduleStart();
                        long[] eventIds = FilterOptions.getGroupIds(true);
                        // Falls back to item 0 when no id matches; with duplicate ids the last
                        // match wins.
                        int n = 0;
                        for (int i = 0; i < eventIds.length; i++) {
                            if (eventIds[i] == s) {
                                n = i;
                            }
                        }
                        final int p = n;
                        AdvertisingUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FilterTabStrip views = (FilterTabStrip) strongLayout.get();
                                if (views != null) {
                                    views.setVisibility(0);
                                    // A strip change updates the shared filter and posts it on the
                                    // bus, which comes back through onNewScheduleFilters and
                                    // reloads every page.
                                    views.setOnFilterChangeListener((j, m) -> {
                                        ScheduleController.this.filters.setScheduleStart(j, false);
                                        EventBus.BUS.post(ScheduleController.this.filters);
                                    });
                                    views.setCurrentItem(p);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    // Creates the adapter once but sets it on the pager on every call, so a recreated pager view
    // gets the existing adapter.
    private void ensureAdapter() {
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new DayPagerAdapter(this.activity, this);
        }
        this.host.getPager().setAdapter(this.pagerAdapter);
    }

    // The show-all entry (-1) is put in front, once, before the day count is read, so the adapter
    // count includes it.
    private void refreshDays() {
        if (AppConfig.getScheduleShowAll() && !this.dayTimes.contains(-1L)) {
            this.dayTimes.add(0, -1L);
        }
        this.pagerAdapter.setDayCount(this.dayTimes.size());
        setupTabs();
        refreshFilter();
    }

    // Acts only when message arguments exist: a selected event id other than -1 becomes the
    // schedule start, then applyDefaultFilter queues the last event id.
    private void init() {
        MessageArguments messageArguments = this.settings;
        if (messageArguments != null) {
            long selectedEventId = messageArguments.getSelectedEventId();
            if (selectedEventId != -1) {
                this.filters.setScheduleStart(selectedEventId, false);
            }
            applyDefaultFilter();
        }
    }

    // Restarts the loader of every registered page, including pages whose weak reference has
    // cleared, so each page queries again with the current filter.
    private void restartLoaders() {
        for (int i = 0; i < this.pageRefs.size(); i++) {
            int key = this.pageRefs.keyAt(i);
            this.loaderManager.restartLoader(key, null, this);
        }
    }

    // Picks the first day that is today or later, where today begins at the configured day-start
    // hour; if every day is past it picks the last one, and with no days it picks index 0.
    private void selectNearestDay() {
        TimeZone localTimezone = DateUtils.getTimeZone();
        Calendar currentCalendar = Calendar.getInstance(localTimezone);
        currentCalendar.setTime(DateUtils.getNow());
        // Calendar field 10 is HOUR; moving now back by the day-start hours makes 02:00 with a
        // 4-hour day start still count as yesterday.
        currentCalendar.add(10, -DateUtils.getDayStartOffsetHours());
        int idx = 0;
        while (true) {
            if (idx >= this.dayTimes.size()) {
                idx = -1;
                break;
            }
            long day = this.dayTimes.get(idx).longValue();
            Calendar c = Calendar.getInstance(localTimezone);
            c.setTimeInMillis(day);
            // The show-all entry (-1) is never chosen here.
            if (day != -1) {
                int yearDiff = c.get(1) - currentCalendar.get(1);
                // Compares days across years by adding whole year lengths: if now is day 364 of a
                // 365-day year, day 2 of next year gives 1*365+2 = 367 > 364 and is chosen, while
                // day 300 of last year gives -365+300 = -65 and is skipped.
                if ((yearDiff == 0 && c.get(6) == currentCalendar.get(6)) || (yearDiff * (yearDiff > 0 ? currentCalendar.getActualMaximum(6) : c.getActualMaximum(6))) + c.get(6) > currentCalendar.get(6)) {
                    break;
                }
            }
            idx++;
        }
        if (idx == -1) {
            idx = this.dayTimes.size() - 1;
            if (idx < 0) {
                idx = 0;
            }
        }
        selectTab(idx);
        this.selectedDay = idx;
    }

    // Three cases. With no saved day and the closest-day option on, it selects the nearest day. If
    // the pager already shows selectedDay, no page-change event will fire, so the month title is
    // refreshed here. Otherwise moving the pager triggers onPageSelected, which updates the title
    // through showDay.
    private void restoreTab() {
        if (this.selectedDay < 0 && AppConfig.getScheduleSelectClosestDay()) {
            selectNearestDay();
        } else if (this.host.getPager().getCurrentItem() == this.selectedDay) {
            this.currentTabIndex = findTabIndex(this.selectedDay);
            refreshFilterTitle();
        } else {
            this.host.getPager().setCurrentItem(this.selectedDay);
        }
    }

    // Month names come from the default locale's DateFormatSymbols.
    private void refreshFilterTitle() {
        TextView title = this.host.getTitleView();
        String text = formatMonth(Integer.valueOf(this.currentTabIndex));
        if (this.host.isUpperCase()) {
            text = text.toUpperCase();
        }
        title.setText(text);
    }

    // Replaces all tabs with one custom date view per dayTimes entry, in the same order as the
    // pager pages, so tab and page indexes match.
    private void addTabs(TabLayout tabs) {
        Calendar currentDay = Calendar.getInstance(DateUtils.getTimeZone());
        DateViewFactory scheduleTabRowCreator = new DateViewFactory();
        tabs.removeAllTabs();
        int i = 0;
        int tabsHeight = 0;
        while (i < this.dayTimes.size()) {
            TabLayout.Tab tab = tabs.newTab();
            currentDay.setTimeInMillis(this.dayTimes.get(i).longValue());
            View tabView = scheduleTabRowCreator.createView(currentDay);
            // Only the first view is measured (MeasureSpec 0 is UNSPECIFIED), and its height
            // becomes the strip height for all tabs; a zero height leaves the layout params
            // untouched.
            if (i == 0) {
                tabView.measure(0, 0);
                tabsHeight = tabView.getMeasuredHeight();
            }
            tab.setCustomView(tabView);
            tabs.addTab(tab);
            i++;
        }
        if (tabsHeight > 0) {
            tabs.setLayoutParams(new LinearLayout.LayoutParams(-1, tabsHeight));
        }
    }

    // Returns the month stored in slot pos; it throws if pos lies outside filterSlots.
    private int getFilterId(int pos) {
        return this.filterSlots.get(pos).month;
    }

    // Returns the month of the last slot that starts at or before day position i; if i comes
    // before every slot, as the show-all page does, the first month is used, and with no slots the
    // result is 0. Example: with slots (3,1) and (4,3), i=0 gives 3, i=2 gives 3 and i=3 gives 4.
    private int findTabIndex(int i) {
        FilterSlot lastSlot = null;
        for (int idx = 0; idx < this.filterSlots.size(); idx++) {
            FilterSlot slot = this.filterSlots.get(idx);
            if (lastSlot != null && slot.position > i) {
                return lastSlot.month;
            }
            lastSlot = slot;
        }
        if (lastSlot != null) {
            return lastSlot.month;
        }
        return 0;
    }

    // Ignores positions outside the tab count. For position 0 it posts HourOffset(0) instead of
    // selecting the tab. For other positions it selects the tab, which also moves the pager
    // through ViewPagerOnTabSelectedListener. In both cases the pager is then set directly.
    private void selectTab(int i) {
        TabLayout tabs = this.host.getTabLayout();
        if (i >= 0 && i < tabs.getTabCount()) {
            TabLayout.Tab first = tabs.getTabAt(i);
            if (first != null) {
                if (i == 0) {
                    EventBus.BUS.post(new HourOffset(i));
                } else {
                    first.select();
                }
            }
            this.host.getPager().setCurrentItem(i);
        }
    }

    // Returns -1 for the show-all page and throws for positions beyond dayTimes.
    public long getDayTime(int position) {
        return this.dayTimes.get(position).longValue();
    }

    // The loader id is a day position, so dayTimes must already hold that position; the request is
    // filtered only when settings exist and enable filtering.
    protected Loader<Cursor> createLoader(int id) {
        long day = this.dayTimes.get(id).longValue();
        EventRequest builder = this.filters.buildRequest(day);
        builder.setFilterEnabled(this.settings != null && this.settings.isFilterEnabled());
        return builder.build();
    }

    // Runs on every page change from the pager listener: it announces the hour offset, keeps the
    // pager in step, and updates the month title and selectedDay.
    protected void showDay(int dayIndex) {
        EventBus.BUS.post(new HourOffset(dayIndex));
        this.host.getPager().setCurrentItem(dayIndex);
        this.currentTabIndex = findTabIndex(dayIndex);
        int offset = dayIndex;
        this.selectedDay = offset;
        refreshFilterTitle();
    }

    // A last event id that is absent or not a number parses to null and adds nothing.
    protected void applyDefaultFilter() {
        MessageArguments messageArguments = this.settings;
        if (messageArguments != null) {
            Long lastEventId = NumberUtils.parseLong(messageArguments.getLastEventId(), (Long) null);
            if (lastEventId != null) {
                this.filters.addPendingId(lastEventId.longValue());
            }
        }
    }

    // Runs again on every refreshDays and screen type change, so the listeners of the last run are
    // taken off before they are added.
    public void setupPager() {
        TabLayout tabs = this.host.getTabLayout();
        // This also drops the tab listener added by the previous run, which is why it is added
        // again below.
        this.host.getPager().clearOnPageChangeListeners();
        if (tabs != null) {
            addTabs(tabs);
            // Tabs and pager are linked both ways: page changes move the tab indicator, and tab
            // taps move the pager.
            this.host.getPager().addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
            tabs.clearOnTabSelectedListeners();
            tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.host.getPager()));
            int i = this.selectedDay;
            // Restores the saved or chosen day once the tabs exist.
            if (i > -1) {
                selectTab(i);
            }
            // Posted so that mode, gravity and visibility are applied after the tab views are laid
            // out.
            tabs.post(new Runnable() {
                @Override
                public void run() {
                    ScheduleController.this.configureTabs();
                    tabs.setVisibility(0);
                }
            });
        }
        // Added even without a tab layout, so page swipes still update the title and selectedDay
        // through showDay.
        this.host.getPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                ScheduleController.this.showDay(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onNewScheduleFilters(ScheduleFilter filter) {
        this.filters = filter;
        this.host.refresh();
        restartLoaders();
    }

    // With no days yet, it starts the day loader, whose result reaches refreshDays through
    // onLoadFinished and processDays; with days kept from an earlier run, it rebuilds the tabs at
    // once.
    public void start() {
        ensureAdapter();
        // Before the first day list arrives, this sets zero pages.
        this.pagerAdapter.setDayCount(this.dayTimes.size());
        if (this.dayTimes.isEmpty()) {
            // 1122 is the id of the loader that reads the list of days
            this.loaderManager.restartLoader(1122, null, this);
        } else {
            refreshDays();
        }
    }

    // Setting the adapter again resets the pager to its first page, so the current item is read
    // first and then restored.
    void resetAdapter() {
        ViewPager pager = this.host.getPager();
        int idx = pager.getCurrentItem();
        pager.setAdapter(this.pagerAdapter);
        pager.setCurrentItem(idx);
    }

    @Override
    public void onSaveView(Bundle outState) {
        outState.putSerializable("top_filter", this.filters);
        outState.putInt("state_last_selected_day", this.selectedDay);
        outState.putInt("state_last_event", this.lastEvent);
    }

    @Override
    public void onPauseView() {
        EventBus.BUS.register(this);
        DayPagerAdapter eventListPagerAdapter = this.pagerAdapter;
        if (eventListPagerAdapter != null) {
            eventListPagerAdapter.onPause();
        }
    }

    @Override
    public void onHideView() {
        AzimovAdListView itemList = this.pagerAdapter.getListView(this.selectedDay);
        if (itemList != null && itemList.getAdapter() != null) {
            this.lastEvent = itemList.getFirstVisiblePosition();
        }
    }

    @Override
    public void onShowView() {
        EventBus.BUS.unregister(this);
        DayPagerAdapter eventListPagerAdapter = this.pagerAdapter;
        if (eventListPagerAdapter != null) {
            eventListPagerAdapter.onResume();
        }
    }

    // Reads the day cursor on a background thread and parses each 'yyyy-MM-dd' row to midnight in
    // DateUtils' zone; rows that fail to parse are logged and skipped without taking a position.
    // The new lists replace the old ones on the UI thread only when they differ, so an identical
    // repeated load does not rebuild the tabs.
    private void processDays(Cursor cursor) {
        // Empty, closed or already consumed cursors change nothing.
        if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast()) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    isoFormat.setTimeZone(DateUtils.getTimeZone());
                    List<Long> days = new ArrayList<>();
                    List<FilterSlot> slots = new ArrayList<>();
                    // Day positions count the show-all entry that refreshDays puts in front.
                    int i = AppConfig.getScheduleShowAll() ? 1 : 0;
                    int p = -1;
                    while (cursor.moveToNext()) {
                        String dateStr = cursor.getString(0);
                        try {
                            Date eventDate = isoFormat.parse(dateStr);
                            Calendar calendar = Calendar.getInstance(DateUtils.getTimeZone());
                            calendar.setTimeInMillis(eventDate.getTime());
                            int month = calendar.get(2);
                            // A slot records the first day position of each new month, e.g. rows
                            // in months 3,3,4 give slots (3,0) and (4,2), or (3,1) and (4,3) after
                            // a show-all entry.
                            if (p != month) {
                                slots.add(new FilterSlot(month, i));
                                p = month;
                            }
                            days.add(Long.valueOf(calendar.getTimeInMillis()));
                            i++;
                        } catch (ParseException e) {
                            Logger.log("ScheduleController", e.getMessage());
                        }
                    }
                    AdvertisingUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // FilterSlot's value equality is what makes this list comparison work.
                            if (!slots.equals(ScheduleController.this.filterSlots) || !days.equals(ScheduleController.this.dayTimes)) {
                                ScheduleController.this.filterSlots = slots;
                                ScheduleController.this.dayTimes = days;
                                ScheduleController.this.refreshDays();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (id != 1122) {
            return createLoader(id);
        }
        return createDaysLoaderSource();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() != 1122) {
            deliverCursor(loader.getId(), cursor);
        } else if (this.host.getActivity() != null) {
            processDays(cursor);
        }
    }

    // Hands a page result to its registered swapper. For the selected day, a lastEvent inside the
    // cursor (0 <= lastEvent < count) makes the adapter restore that scroll row instead of
    // swapping; otherwise it swaps. Example: lastEvent 5 with 3 rows falls back to a swap. A
    // cleared weak reference is removed from pageRefs.
    private void deliverCursor(int i, Cursor cursor) {
        if (cursor != null) {
            WeakReference<CursorSwapper> holder = this.pageRefs.get(i);
            if (holder == null) {
                return;
            }
            CursorSwapper swapper = holder.get();
            if (swapper != null) {
                swapper.swapCursor(cursor);
                if (i != this.selectedDay) {
                    this.pagerAdapter.swapCursor(i, cursor);
                } else if (this.lastEvent <= -1 || this.lastEvent >= cursor.getCount()) {
                    this.pagerAdapter.swapCursor(i, cursor);
                } else {
                    this.pagerAdapter.restoreScrollPosition(i, this.lastEvent);
                }
            } else {
                this.pageRefs.remove(i);
            }
        }
    }

    // month is a Calendar.MONTH value, 0 for January; a value outside the array throws.
    private String formatMonth(Integer month) {
        return new DateFormatSymbols().getMonths()[month.intValue()];
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("top_filter")) {
                this.filters = (ScheduleFilter) savedInstanceState.getSerializable("top_filter");
            }
            this.selectedDay = savedInstanceState.getInt("state_last_selected_day", -1);
            this.lastEvent = savedInstanceState.getInt("state_last_event", -1);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() != 1122) {
            int loaderId = loader.getId();
            WeakReference<CursorSwapper> holder = this.pageRefs.get(loaderId);
            if (holder != null) {
                CursorSwapper swapper = holder.get();
                if (swapper != null) {
                    swapper.swapCursor(null);
                } else {
                    this.pageRefs.remove(loaderId);
                }
            }
        }
    }

    // Stores the page's swapper under its loader id, then restarts that loader so the page gets a
    // fresh result even if the loader already existed.
    public void registerPage(CursorSwapper swapper, int loaderId) {
        this.pageRefs.put(loaderId, new WeakReference<>(swapper));
        this.loaderManager.restartLoader(loaderId, null, this);
    }

    // Adds a filter action (id 234, handled in onMenuItemSelected) whose label and icon show "off"
    // when the filter is at its default and "on" otherwise. With the icon option it shows only the
    // icon and uses the text as content description; otherwise it shows centred, coloured text.
    public Menu addFilterMenu(Menu menu) {
        if (ScheduleFilterFragment.shouldShowFilters(this.context)) {
            boolean filterIsDefault = this.filters.isDefault();
            String text = this.context.getString(filterIsDefault ? Strings.filters_off : Strings.filters_on).toUpperCase();
            MenuItem item = menu.add(0, 234, 0, text);
            Drawable filterOnIcon = ContextCompat.getDrawable(this.context, filterIsDefault ? Drawables.filter_icon_off : Drawables.filter_icon_on);
            // mutate gives this view its own drawable state, so later changes do not reach other
            // users of the same resource.
            Drawable backgroundDrawable = filterOnIcon != null ? filterOnIcon.mutate() : null;
            AzimovTextView labelView = new AzimovTextView(this.context, 1);
            int menuIconPadding = AdvertisingUtils.dpToPx(6);
            labelView.setPadding(menuIconPadding, menuIconPadding, menuIconPadding, menuIconPadding);
            labelView.setTextSize(12.0f);
            labelView.setBackgroundColor(ActionBarIcons.getColor(Controller.getAppContext(), Colors.actionbar_filters_bg_textColor));
            if (AppConfig.getScheduleShowFilterIcon()) {
                labelView.setCompoundDrawablesWithIntrinsicBounds(backgroundDrawable, null, null, null);
                labelView.setContentDescription(text);
            } else {
                labelView.setText(text);
                labelView.setTextColor(ActionBarIcons.getColor(this.context, filterIsDefault ? Colors.actionbar_filters_off_textColor : Colors.actionbar_filters_on_textColor));
                labelView.setGravity(17);
            }
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 8388613 is Gravity.END, so this toggles the drawer at the end edge.
                    EventBus.BUS.post(new PanelCommand(8388613, PanelCommand.DrawerAction.toggle));
                }
            });
            // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS.
            item.setShowAsAction(2);
            item.setActionView(labelView);
        }
        return menu;
    }

    // The adapter starts without a cursor; deliverCursor fills it once the page's loader finishes.
    public CursorSwapper createPageAdapter(int paneType) {
        BaseCursorAdapter search = Product.getInstance().createEventAdapter((FragmentActivity) this.activity, (Cursor) null, this.clickListener);
        search.setIndexSectionsEnabled(AppConfig.getScheduleEnableNameIndexSections());
        return search;
    }

    // Opens the tapped row's session. Unless the detail view is forced, it opens the parent event
    // instead when the session has one (id > 0).
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long serial = BaseCursorAdapter.getSerial(view);
            DataObject obj = new Session(serial);
            if (!AppConfig.getForceDetailEventView()) {
                long parent = Session.getEventId(serial);
                if (parent > 0) {
                    obj = new Entity(parent);
                }
            }
            obj.open();
        }
    };

    // Reacts only to the filter item added by addFilterMenu.
    public void onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == 234) {
            EventBus.BUS.post(new PanelCommand(8388613, PanelCommand.DrawerAction.toggle));
        }
    }

    // Pairs a month (Calendar.MONTH) with the pager position of its first day; value equality and
    // the hash let processDays tell whether a new slot list differs.
    private class FilterSlot {
        final int month;
        final int position;

        FilterSlot(int month, int position) {
            this.month = month;
            this.position = position;
        }

        @Override
        public boolean equals(Object o) {
            boolean equal = true;
            if (this == o) {
                return true;
            }
            if (!(o instanceof FilterSlot)) {
                return false;
            }
            FilterSlot that = (FilterSlot) o;
            if (this.month != that.month) {
                return false;
            }
            if (this.position != that.position) {
                equal = false;
            }
            return equal;
        }

        @Override
        public int hashCode() {
            return (this.month * 31) + this.position;
        }
    }

    // The remaining lifecycle calls go straight to LifecycleDispatcher.
    @Override
    public boolean canHandleBack() {
        return LifecycleDispatcher.canHandleBack(this);
    }

    @Override
    public void saveState(Bundle outState) {
        LifecycleDispatcher.saveState(this, outState);
    }

    @Override
    public void onResumeView() {
        LifecycleDispatcher.onResumeView(this);
    }

    @Override
    public void registerBus() {
        LifecycleDispatcher.registerBus(this);
    }

    @Override
    public void onDestroyView() {
        LifecycleDispatcher.onDestroyView(this);
    }
}
