/*
 * Builds a view pager of attendee-related tabs from app configuration and creates one child
 * fragment per configured tab type. getTabs parses the tab list once into the tabs field, and the
 * adapter's count, titles and items all read that same cached list, so positions line up across
 * them. setupViewPager can jump to a tab named in the navigation arguments, and onResume hands a
 * screen view to the category loader. Back presses and screen type changes are passed on to child
 * fragments that implement ScreenHost.
 */
package com.selbero.azimov.fragments;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.pritelor.core.fragment.aroundme.AroundMeFragment;
import com.selbero.azimov.analytics.MessageArguments;
import app.beacon.BeaconComponent;
import app.config.AppConfig;
import core.product.Product;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.analytics.screenview.AttendeeListScreenView;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Render all attendee lists that are selected
 *
 */
public class AttendeeTabsFragment extends TabPagerFragment {

    /**
     * Constant names are matched case-insensitively against each configured tab's "type" value and
     * against the navigation tab argument, so renaming a constant changes which config values are
     * accepted.
     */
    private enum TabType {
        ATTENDEES,
        FB_FRIENDS,
        LI_FRIENDS,
        MATCHES,
        AROUND_ME_VENUE,
    }

    /**
     * Pairs a display title with the tab type that decides which fragment is created at that page
     * position.
     */
    private static class TabInfo {
        TabType type;
        String title;

        private TabInfo(String title, TabType type) {
            this.title = title;
            this.type = type;
        }
    }

    private static final String LOG_TAG = "AttendeeList_Activity_Fragment";

    /**
     * Only getTabs assigns this list, and only while it is null, so configuration read on the
     * first call is kept for the life of this instance.
     */
    private List<TabInfo> tabs;

    /**
     * Get the list of all tabs
     */
    private List<TabInfo> getTabs() {
        // Parsing runs only on first use; the networking tabs setting wins, and the attendee tabs
        // setting is read only when it is empty.
        if (tabs == null) {
            String raw = AppConfig.getNetworkingTabs();
            if (TextUtils.isEmpty(raw)) {
                raw = AppConfig.getAttendeeTabs();
            }
            if (!TextUtils.isEmpty(raw)) {
                try {
                    final JSONArray array;
                    // Two shapes are accepted: an object whose "tabs" member holds the array, e.g.
                    // {"tabs":[{"name":"All","type":"attendees"}]}, or the bare array itself.
                    if (raw.startsWith("{")) {
                        JSONObject o = new JSONObject(raw);
                        array = o.getJSONArray("tabs");
                    } else {
                        array = new JSONArray(raw);
                    }
                    tabs = new ArrayList
                            <>(
                            raw.length());
                    for (
                            int i = 0; i < array.length(); i++) {
                        final JSONObject tabObject = array
                                .getJSONObject(i);
                        final String title = tabObject.getString("name");
                        try {
                            // The type is upper-cased with Locale.US before valueOf, so "matches"
                            // maps to MATCHES on any device locale; an unknown type throws
                            // IllegalArgumentException, which is caught below so only that entry
                            // is skipped.
                            final TabType type = TabType.valueOf(
                                    tabObject.getString("type").toUpperCase(
                                            Locale.US));
                            // Around-me tabs are kept only while the beacon component's settings
                            // report enabled; every other valid type is added.
                            if (type != TabType.AROUND_ME_VENUE || Product.getInstance()
                                    .getComponent(BeaconComponent.class).getSettings().isEnabled()) {
                                tabs.add(
                                        new TabInfo(
                                                title, type));
                            }

                        } catch (IllegalArgumentException ex) {
                            Logger
                                    .error(LOG_TAG, "Invalid tag name", ex);
                        }

                    }

                } catch (JSONException ex) {
                    // A JSON error anywhere, including a missing "name" or "type" in one entry,
                    // replaces the list with an empty one, dropping the entries parsed before it.
                    Logger.error(LOG_TAG,
                            "Error when parsing CONFIG_attendee_tabs", ex);
                    tabs = new ArrayList<>();
                }
            } else {
                tabs = new ArrayList<>();
            }
        }

        //Ensure that it is not empty
        if (tabs.isEmpty()) {
            // After this add the list is no longer empty, so at most one fallback is added; an
            // untitled attendees tab keeps the pager from having zero pages when config is
            // missing, unparsable, or every entry was skipped.
            tabs.add(
                    new TabInfo("", TabType.ATTENDEES));
        }

        return tabs;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is queued again on every resume, not only when the fragment is first
        // created.
        requestAttendeeLoad();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.MASTER;
    }

    @Override
    protected void setupViewPager(final View v) {
        // The preselection below moves viewPager, so it runs after the base setup.
        super.setupViewPager(v);

        //Look for a preselected tab
        final MessageArguments params = getNavigation();
        if (params != null) {
            final String selectedTab = params.getTab();
            if (!TextUtils.isEmpty(selectedTab)) {
                // index counts through the same list the adapter uses, so it equals the page
                // position; e.g. tabs [ATTENDEES, MATCHES] with tab "matches" selects page 1. The
                // first match wins, and with no match the current page is left as is.
                int index = 0;
                for (final TabInfo tab : getTabs()) {
                    if (tab.type.name().equalsIgnoreCase(selectedTab)) {
                        viewPager.setCurrentItem(index);
                        break;
                    }
                    index++;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
    }

    @Override
    protected PagerAdapter createAdapter() {
        // Tab fragments live in the child fragment manager, which is also where setScreenType
        // looks them up.
        return new TabsAdapter(getChildFragmentManager());
    }

    /**
     * View pager adapter
     *
     */
    public class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getTabs().size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return getTabs().get(position).title;
        }

        @Override
        public Fragment getItem(final int position) {
            // Each tab is given this fragment's own arguments, so navigation data passed to the
            // host reaches every tab fragment.
            final Fragment fragment = createTabFragment(getTabs().get(
                    position).type);
            fragment.setArguments(getArguments());
            return fragment;
        }
    }

    /**
     * Create tab
     *
     * @param type the type
     * @return the fragment
     */
    private static Fragment createTabFragment(final TabType type) {
        final Fragment fragment;
        // FB_FRIENDS and LI_FRIENDS both produce a FriendsFragment, and MATCHES is built from a
        // navigation object for the "/matches" route.
        switch (type) {
            case ATTENDEES:
                fragment = new AttendeeListFragment();
                break;
            case AROUND_ME_VENUE:
                fragment = new AroundMeFragment();
                break;
            case MATCHES:
                fragment = new MessageArguments(
                        "/matches").createFragment();
                break;
            case FB_FRIENDS:
            case LI_FRIENDS:
                fragment = new FriendsFragment();
                break;
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    /**
     * Hand the current navigation and activity to the category loader
     */
    protected void requestAttendeeLoad() {
        // Both navigation and activity must be present; the activity is wrapped in a WeakReference
        // so the queued screen view does not hold a strong reference to it.
        if (getNavigation() != null && getActivity() != null) {
            CategoryLoader
                    .enqueue(
                    new AttendeeListScreenView(getNavigation(),
                            new WeakReference<>(getActivity())));
        }
    }

    @Override
    public boolean onBackPressed() {
        // A current child that implements ScreenHost handles back first and its result is returned
        // as is; otherwise the base class decides.
        final Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof ScreenHost) {
            return ((ScreenHost) fragment).onBackPressed();
        }

        return super.onBackPressed();
    }

    @Override
    public void setScreenType(ScreenType screenType) {
        super.setScreenType(screenType);
        // Every child fragment currently in the child manager that implements ScreenHost gets the
        // new type, not only the visible tab.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ScreenHost) {
                    ((ScreenHost) fragment).setScreenType(screenType);
                }
            }
        }
    }
}
