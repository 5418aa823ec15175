/*
 * Turns the tab configuration in the navigation arguments, a JSON array, into tabs for the search
 * pager. loadTabs parses each entry's url, optional title and selected flag. It keeps only
 * /search_results routes that don't carry tabs of their own and that end up with a title and
 * content. It then gives the list to the adapter, refreshes the strip and selects the chosen page.
 */
package app.searchtabs;

import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import core.product.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabsLoader {

    private final String        tag      = "SearchTabsController";
    private JSONArray           tabs;

    public TabsLoader(MessageArguments arguments) {
        tabs = arguments.getTabsArray();
    }

    public void loadTabs(TabsAdapter adapter, ViewPager viewPager, PagerSlidingTabStrip tabStrip) {
        List<MessageArguments> tabList = new ArrayList<>();
        int selected = 0;
        for (int index = 0; index < tabs.length(); index++) {
            try {
                JSONObject tabJson    = tabs.getJSONObject(index);

                // get properties
                String url = tabJson.getString("url");
                // No title key gives null, which leaves the title parsed from the url unchanged.
                String title = tabJson.optString("title", null);
                // Defaults to false when absent.
                boolean isSelected = tabJson.optBoolean("selected");

                // parse message
                MessageArguments tab = new MessageArguments(Uri.parse(url));

                // only allow search results within search
                if (!"/search_results".equals(tab.getPath())) {
                    Logger.log(tag, "Only /search_results"
                            + " are allowed as tabs within search.");
                } else if (tab.isTabs() || "/search".equals(tab.getPath())) {
                    Logger.log(tag,"Warning: Config attempting"
                            + " to load tabs recursively inside of tabs -- please don't do this!");
                } else {
                    // override the title
                    if (title != null) {
                        tab.setTitle(title);
                    }

                    // keep only tabs that have a title and a route
                    if (AdvertisingUtils.isNotEmpty(tab.getTitle())
                            && tab.getContent() != null) {

                        tabList.add(tab);
                        if (isSelected) {
                            // The index is into the kept tabs, not the JSON array: entries [bad,
                            // B, C selected] give [B, C] with 1 selected; if several are marked,
                            // the last one wins.
                            selected = tabList.size() - 1;
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.log(tag, "Invalid Json for tab: " + tabs.optString(index));
            }
        }

        adapter.setTabs(tabList);
        tabStrip.notifyDataSetChanged();

        // set the selected page
        viewPager.setCurrentItem(selected);
    }

}
