package com.selbero.azimov.panel;

import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.adapters.TabsAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the generic tabs described by a JSON array of tab definitions
 */
public class GenericTabsLoader {

    /**
     * The array of tabs to display
     */
    private JSONArray tabsArray;

    /**
     * Create a new generic controller by passing in the args instance
     *
     * @param aThis the arguments
     */
    public GenericTabsLoader(MessageArguments aThis) {
        this.tabsArray = aThis.getTabsArray();
    }

    /**
     * Setup the tabs loader
     *
     * @param adapter the tabs adapter instance to populate
     * @param pager   the view pager instance
     * @param tabs    the tabs layout
     */
    public void setupTabs(TabsAdapter adapter, ViewPager pager, PagerSlidingTabStrip tabs) {
        List<MessageArguments> args = new ArrayList<>();

        // Defaults to the first tab when no entry is marked selected.
        int selected = 0;

        for (int i = 0; i < tabsArray.length(); i++) {
            try {
                JSONObject o = tabsArray.getJSONObject(i);
                // A missing url makes getString throw, which drops only that tab through the catch
                // below. Title and selected are optional.
                String url = o.getString("url");
                String title = o.optString("title", null);
                boolean isSelected = o.optBoolean("selected");

                // An entry whose url itself describes tabs is skipped, so tabs are never nested
                // inside tabs.
                MessageArguments t = new MessageArguments(Uri.parse(url));

                // Make sure the args are valid but that they aren't separate tabs
                if (!t.isTabs()) {
                    if (title != null) {
                        t.setTitle(title);
                    }

                    // Entries with an invalid url or no content are dropped without a log, so args
                    // can hold fewer tabs than the JSON array has entries.
                    if (AdvertisingUtils.isValidUrl(t.getUrl()) && t.getContent() != null) {
                        args.add(t);

                        if (isSelected) {
                            // The index counts kept tabs, not JSON entries. For example, if entry
                            // 0 is dropped, a selected entry 2 becomes tab 1. If several entries
                            // are selected, the last one wins.
                            selected = args.size() - 1;
                        }
                    }
                } else {
                    Logger.warn("GenericTabsController", "Warning: Config attempting to load tabs recursively inside of tabs -- please don't do this!");
                }
            } catch (JSONException e) {
                Logger.error("GenericTabsController", "Invalid Json for tab: " + tabsArray.optString(i));
            }
        }

        // inject the tabs to the adapter
        adapter.setTabs(args);
        // The strip is refreshed after the adapter receives its tabs, so the titles match the new
        // pages.
        tabs.notifyDataSetChanged();
        pager.setCurrentItem(selected);
    }
}
