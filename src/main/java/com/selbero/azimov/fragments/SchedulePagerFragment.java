/*
 * Hosts the schedule screen: day tabs, a day pager, a filter strip and a short-month label. A
 * ScheduleController drives all of them, reaching the views through the ScreenHost and
 * ScheduleHost getters here. onCreate creates the controller, picking the category variant for the
 * /schedule_with_categories route, and adds it as an observer. onActivityCreated binds the views,
 * styles the tab bar from theme colors and style resources, and then starts the controller.
 * setScreenType makes the tabs scrollable and postpones pager setup to the tab layout's next
 * layout pass. Every resume enqueues a schedule screen view for the current navigation.
 */
package com.selbero.azimov.fragments;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimenResources;
import com.selbero.azimov.LayoutResources;
import com.selbero.azimov.R;
import com.selbero.azimov.StyleDimenResources;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.analytics.screenview.ScheduleScreenView;
import com.selbero.azimov.contract.ScheduleHost;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ActionBarIcons.StyleResolver;
import com.selbero.azimov.model.ActionBarIcons.ThemeColorResolver;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.panel.ScheduleController;
import com.selbero.azimov.panel.CategoryScheduleController;
import com.selbero.azimov.rows.DateViewFactory;
import com.selbero.azimov.util.FontManager;
import com.selbero.azimov.view.FilterTabStrip;

import androidx.loader.app.LoaderManager;

import java.lang.ref.WeakReference;

/**
 * The Main Schedule Fragment that contains Pager and other options
 */
public class SchedulePagerFragment extends BaseLifecycleFragment implements ScreenHost, ScheduleHost {

    // View for tab bar background
    private View tabBarView;

    private TextView monthText;
    private boolean monthUppercase;

    // fields
    private ViewPager daysPager;
    private TabLayout tabLayout;

    private FilterTabStrip filterTabStrip;

    private ScheduleController scheduleController;

    /**
     * Builds the month label's background from two theme colors. The pressed state is added before
     * the empty wildcard state because StateListDrawable uses the first state that matches, so a
     * wildcard added first would hide the pressed color. A color the resolver cannot find (null)
     * leaves its state out, and if both are missing the drawable has no states.
     */
    private Drawable createTabBackground() {
        final StateListDrawable colorDrawable = new StateListDrawable();
        ThemeColorResolver colorResolver = ThemeColorResolver.forContext(getAppContext());

        colorResolver.set(ColorResources.sliding_tab_group_bg_color_pressed);
        Integer pressedColor = colorResolver.resolve();

        if (pressedColor != null) {
            colorDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        }

        colorResolver = ThemeColorResolver.forContext(getAppContext());
        colorResolver.set(ColorResources.sliding_tab_group_bg_color_normal);
        Integer normalColor = colorResolver.resolve();

        if (normalColor != null) {
            colorDrawable.addState(new int[0], new ColorDrawable(normalColor));
        }

        return colorDrawable;
    }

    private ColorStateList createTabTextColors() {
        // ColorStateList also picks the first matching state set, so checked takes priority over
        // pressed, and the empty set at the end catches every other state.
        int[][] states = {
                {android.R.attr.state_checked},  // checked
                {android.R.attr.state_pressed},  // pressed
                {} // wildcard
        };

        // Index i of this array gives the color for states[i]: 0 is checked, 1 is pressed and 2 is
        // the fallback.
        int colors[] = new int[3];

        ThemeColorResolver resolver = ThemeColorResolver.forContext(getAppContext());
        resolver.set(ColorResources.sliding_tab_group_font_color_checked);
        colors[0] = resolver.resolve();

        resolver = ThemeColorResolver.forContext(getAppContext());
        resolver.set(ColorResources.sliding_tab_group_font_color_pressed);
        colors[1] = resolver.resolve();

        resolver = ThemeColorResolver.forContext(getAppContext());
        resolver.set(ColorResources.sliding_tab_group_font_color_normal);
        colors[2] = resolver.resolve();

        ColorStateList list = new ColorStateList(states, colors);
        return list;
    }

    private ScheduleController createController() {
        // Only the exact route /schedule_with_categories gets the category controller; every other
        // route gets the plain one. getNavigation() must not be null here because it is used
        // before any check.
        if (getNavigation().getRoute().equals("/schedule_with_categories")) {
            return new CategoryScheduleController(this, getNavigation());
        } else {
            return new ScheduleController(this, getNavigation());
        }
    }

    // apply tab colors
    private void applyTabColors() {
        // The tab background and the selected-tab underline are each set only when the theme
        // resolves a color; otherwise the layout keeps its own.
        ThemeColorResolver resolver = ThemeColorResolver.forContext(getAppContext());
        resolver.set(ColorResources.sliding_tab_bg);
        Integer colorVal = resolver.resolve();

        if (colorVal != null) {
            getTabLayout().setBackgroundColor(colorVal);
        }

        resolver = ThemeColorResolver.forContext(getAppContext());
        resolver.set(ColorResources.sliding_tab_item_underlineColor);
        colorVal = resolver.resolve();

        if (colorVal != null) {
            getTabLayout().setSelectedTabIndicatorColor(colorVal);
        }
    }

    // style the short month label next to the tabs
    private void styleMonthText() {
        StyleResolver resolver = StyleResolver.forContext(getAppContext());
        resolver.select(StyleDimenResources.calendar_month_text_textUppercase);

        // The style value works as a flag: only 1 turns uppercase on, and 0 or any other value
        // leaves it off. The controller reads the result through isMonthUppercase.
        monthUppercase = resolver.intValue() == 1;

        int fontStyle = ActionBarIcons.getStyle(StyleDimenResources.calendar_short_month_text_style);

        monthText.setTypeface(null, fontStyle);

        final FontManager applier = FontManager.getInstance(getAppContext());
        applier.applyFont(monthText);

        resolver = StyleResolver.forContext(getAppContext());
        resolver.select(DimenResources.sliding_tab_day_selector_short_month_side_padding_dp);

        int sidePadding = resolver.pixelValue();

        // The same pixel value pads both the left and right sides; top and bottom padding stay 0.
        monthText.setPadding(sidePadding, 0, sidePadding, 0);

        // style to match tab layout
        resolver = StyleResolver.forContext(getAppContext());
        resolver.select(DimenResources.sliding_tab_group_textSize);
        // Uses the same text size, text colors and pressed/normal background as the tab group.
        monthText.setTextSize(resolver.dimension().floatValue());
        monthText.setTextColor(createTabTextColors());

        ButtonBinder.setBackground(monthText, createTabBackground());
    }

    private void setupTabBar() {
        // set the background from the resolver
        ThemeColorResolver resolver = ThemeColorResolver.forContext(getAppContext());
        resolver.set(ColorResources.tabpageindicator_bg);

        Integer bgColor = resolver.resolve();

        if (bgColor != null) {
            tabBarView.setBackgroundColor(bgColor);
        }

        // style month text view
        final DateViewFactory dateViewFactory = new DateViewFactory();

        // The month label is styled only in the short date style and is hidden in every other
        // case.
        if (dateViewFactory.isShortStyle()) {
            styleMonthText();
        } else {
            monthText.setVisibility(View.GONE);
        }

        applyTabColors();
    }

    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void onDestroy() {
        // clear controller
        scheduleController = null;
        // Cleared before the superclass runs. The menu, item-selection and screen-type handlers
        // check the field for null before using it.
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public FilterTabStrip getFilterTabStrip() {
        return filterTabStrip;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The schedule screen view is enqueued again on every resume, not only the first.
        refreshSchedule();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.MASTER;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    protected void refreshSchedule() {

        // Skipped while there are no navigation arguments or no context. The activity is passed
        // through a WeakReference.
        if (getNavigation() != null && getContext() != null)
            CategoryLoader.enqueue(new ScheduleScreenView(getNavigation(), new WeakReference<>(getActivity())));

    }

    @Override
    public LoaderManager getActivityLoaderManager() {
        // Loaders are scoped to the host activity, not this fragment.
        return LoaderManager.getInstance(this.getActivity());
    }

    @Override
    public androidx.fragment.app.Fragment getOwnerFragment() {
        // Creates a new ScheduleFilterFragment on every call, carrying this screen's navigation as
        // a parcelable under the "navigation" key.
        final androidx.fragment.app.Fragment fragment = new ScheduleFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("navigation", getNavigation().asParcelable());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void invalidateMenu() {
        // getActivity() is used without a null check, so this must only be called while the
        // fragment is attached.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public TextView getMonthText() {
        return monthText;
    }

    @Override
    public boolean isMonthUppercase() {
        return monthUppercase;
    }

    @Override
    public ViewPager getDaysPager() {
        return daysPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_schedule_pager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The views must be bound before setupTabBar styles them. The controller starts only after
        // super.onActivityCreated, by which time the views are bound and the tab bar is styled.
        bindViews(getView());

        // load
        setupTabBar();

        super.onActivityCreated(savedInstanceState);

        scheduleController.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set has options menu
        setHasOptionsMenu(true);
        // add the controller
        addObserver(scheduleController = createController(), savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The controller adds its filter items only if this fragment has an options menu and the
        // controller still exists.
        if (hasOptionsMenu()) {
            if (scheduleController != null) {
                scheduleController.addFilterMenu(menu);
            }
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (scheduleController != null) {
            // The controller sees every selected item first. The return value always comes from
            // the superclass, whatever the controller does.
            scheduleController.onMenuItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setScreenType(ScreenType type) {
        super.setScreenType(type);

        // Does nothing while the controller or the tab layout is missing, for example before
        // onActivityCreated has bound the views.
        if (scheduleController != null && tabLayout != null) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // The listener removes itself on its first callback, so setupPager runs once
                    // per setScreenType call, after the tab layout has laid out in scrollable
                    // mode.
                    tabLayout.removeOnLayoutChangeListener(this);

                    // setup the pager
                    scheduleController.setupPager();
                }
            });
        }
    }

    /**
     * Must run before setupTabBar and before the controller uses the getters, since every view
     * field stays null until it does.
     */
    private void bindViews(final View view) {
        daysPager = view.findViewById(R.id.pager_days);
        tabLayout = view.findViewById(R.id.tabs);
        monthText = view.findViewById(R.id.txt_month);

        filterTabStrip = view.findViewById(R.id.layout_top_filter);

        tabBarView = view.findViewById(R.id.top_bar);
    }

}
