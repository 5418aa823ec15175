/*
 * Robolectric tests of search and of other screens. Each test seeds a local stub Backend on port
 * 8089 with JSON tables and closes it through `use`. It then starts the app through the AppHarness
 * rule and checks the texts that the lists show. The screens covered are the side-menu search, the
 * tabbed search, ad banners, the discover feed and interstitial navigation. The looper is paused,
 * so each click, text change or navigation is followed by `h.idle()` before any view is read. The
 * helpers `searchFromTheSideMenu` and `openTabbedSearch` hold the shared launch steps, and
 * `tables()` holds the shared data set.
 */
package com.selbero.azimov.search

import android.widget.EditText
import com.selbero.azimov.AppHarness.Companion.setting
import android.widget.ListView
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.R
import com.selbero.azimov.fragments.SearchResultsFragment
import com.selbero.stub.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Search, opened from the side menu's search icon in a started app (behind the sign-in). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SearchTest {

    /**
     * The rule each test starts the app through; activities built here are added to its `started`
     * list.
     */
    @get:Rule
    val h = AppHarness()

    /**
     * Builds the base row for every table here: a serial and a name. Callers chain further `put`
     * calls onto the returned object to add columns such as `time_start` or `sort_order`.
     */
    private fun named(serial: Int, name: String) = JSONObject().put("serial", serial).put("name", name)

    /**
     * Builds a `description_show_more` detail section that is linked to an entity through
     * `serial_ref` and the `object_type` table name. Its id is "d" plus the serial, so serial 5
     * gives "d5". Its content is the text that a description match is found in.
     */
    private fun description(serial: Int, table: String, text: String) = JSONObject().put("id", "d$serial")
        .put("style", "description_show_more").put("content", text).put("serial_ref", serial).put("object_type", table)

    /** Two sessions, a speaker and an exhibitor (under the index categories Speakers and Exhibitors). */
    private fun tables() = JSONObject()
        .put("settings_kv", rows(setting("CONFIG_show_side_menu_search", "true")))
        .put("event", rows(named(1, "Cloud keynote").put("time_start", "2026-12-16 09:00:00"),
            named(2, "Lunch").put("time_start", "2026-12-16 12:00:00")))
        .put("event_type", rows(named(5, "Ann Lee"), named(6, "Acme Corp"), named(7, "Bob Stone")))
        .put("event_type_category", rows(named(20, "Speakers").put("sort_order", 1), named(21, "Exhibitors").put("sort_order", 2)))
        .put("event_type_event_type_category_links", rows(JSONObject().put("event_type", 5).put("event_type_category", 20),
            JSONObject().put("event_type", 7).put("event_type_category", 20),
            JSONObject().put("event_type", 6).put("event_type_category", 21)))
        .put("detail_sections", rows(description(2, "event", "Cloud people meet over food"),
            description(5, "event_type", "Talks about cloud costs"), description(6, "event_type", "Sells cloud servers")))

    /** Types [text] into the search box of the search opened from the side menu; the texts of the results. */
    private fun searchFromTheSideMenu(text: String): List<String> {
        // Builds the main window from the harness's start intent and runs it through setup.
        // Recording it in `h.started` keeps it with the other activities the harness holds.
        val main = Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get().also { h.started.add(it) }
        // With the looper paused, posted start-up work runs only here, before the icon is looked
        // up.
        h.idle()
        // The side-menu search icon, present because `tables()` sets CONFIG_show_side_menu_search;
        // `!!` fails the test if it is missing.
        main.findViewById<android.view.View>(R.id.iv_search)!!.performClick()
        h.idle()
        // The window that the icon click started, as handed back by the harness.
        val search = h.follow()
        // Setting the text is what starts the search; the idle after it lets the results arrive.
        search.findViewById<EditText>(R.id.search_query)!!.setText(text)
        h.idle()
        // The results fragment may sit at the top level or one level down in a child fragment
        // manager, so both levels are collected. `single()` fails on none or on more than one.
        val results = search.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<SearchResultsFragment>().single()
        val list = results.requireView().findViewById<ListView>(android.R.id.list)!!
        // Flattens the shown texts of every row in list order, so section headers and items alike
        // appear in the result.
        return AppHarness.rowsOf(list).flatMap { shown(it) }
    }

    @Test
    fun searchFromTheSideMenuFindsSessionsSpeakersAndExhibitorsByNameAndDescriptionInTheirSections() {
        Backend(seed(tables()), 8089).use {
            // For "cloud", Cloud keynote matches by name. Lunch matches through its description
            // "Cloud people meet over food". Ann Lee and Acme Corp match through their
            // descriptions, and Bob Stone matches nothing. Sessions come first, then Speakers
            // (sort_order 1), then Exhibitors (sort_order 2).
            assertEquals(listOf("2 RESULTS IN SESSIONS", "Cloud keynote", "09:00", "Lunch", "12:00",
                "1 RESULT IN SPEAKERS", "Ann Lee", "1 RESULT IN EXHIBITORS", "Acme Corp"), searchFromTheSideMenu("cloud"))
        }
    }

    @Test
    fun withoutIndexCategoriesTheSearchStillFindsEntitiesByName() {
        // No event_type_category or link tables, so the entity has no index category. The check
        // only requires the name among the texts, not a given header.
        val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_show_side_menu_search", "true")))
            .put("event_type", rows(named(6, "Acme Corp")))
        Backend(seed(tables), 8089).use {
            assertEquals(true, "Acme Corp" in searchFromTheSideMenu("acme"))
        }
    }

    @Test
    fun anEmptyQueryShowsNoResults() {
        Backend(seed(tables()), 8089).use {
            // An empty query yields neither items nor section headers.
            assertEquals(emptyList<String>(), searchFromTheSideMenu(""))
        }
    }

    @Test
    fun theBannerOverASessionListOpensItsLinkWhenTapped() {
        // The banner list is stored as JSON text inside the `ad_banners` setting.
        val banners = org.json.JSONArray().put(JSONObject().put("url", "https://ads.example/summit"))
        val tables = JSONObject().put("settings_kv", rows(setting("ad_banners", banners.toString())))
            .put("event", rows(named(1, "Keynote").put("time_start", "2026-12-16 09:00:00")))
        Backend(seed(tables), 8089).use {
            h.startApp()
            // Walks the view tree level by level. `generateSequence` yields each level's views,
            // and `ifEmpty { null }` ends the sequence once a level has no children. `flatten`
            // then gives every view, and exactly one must be an AdFlipper.
            val flipper = h.open("/sessions").requireView().let { view ->
                generateSequence(listOf(view)) { level -> level.filterIsInstance<android.view.ViewGroup>()
                    .flatMap { group -> (0 until group.childCount).map { group.getChildAt(it) } }.ifEmpty { null } }
                    .flatten().filterIsInstance<com.selbero.azimov.view.AdFlipper>().single()
            }
            // The banner is checked through its parent's visibility, the container holding the
            // flipper.
            assertEquals(android.view.View.VISIBLE, (flipper.parent as android.view.View).visibility)
            // Taps the first banner; the link is expected as the data of the next activity
            // started.
            flipper.getChildAt(0).performClick()
            // Read from the application's shadow, where the activity the banner tap starts is
            // recorded.
            val opened = org.robolectric.Shadows.shadowOf(h.app).nextStartedActivity
            assertEquals("https://ads.example/summit", opened.dataString)
        }
    }
    /** Opens `/search` with the [tabs] given, from the main window. */
    private fun openTabbedSearch(tabs: org.json.JSONArray): androidx.fragment.app.FragmentActivity {
        // The main window is set up and idled first, so that the `/search` navigation is opened
        // from it.
        Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get().also { h.started.add(it) }
        h.idle()
        // The tab list goes into the URI as JSON text in the `tabs` query parameter.
        com.selbero.azimov.util.Navigator.open(com.selbero.azimov.analytics.MessageArguments(
            android.net.Uri.parse("/search").buildUpon().appendQueryParameter("tabs", tabs.toString()).build()))
        // The search window that the navigation started.
        return h.follow()
    }

    /** The search box in the [window]'s views. */
    private fun searchBoxOf(window: android.app.Activity) = generateSequence(listOf(window.window.decorView)) { level ->
        level.filterIsInstance<android.view.ViewGroup>().flatMap { group -> (0 until group.childCount).map { group.getChildAt(it) } }.ifEmpty { null }
    }.flatten().filterIsInstance<com.selbero.azimov.view.AzimovSearchView>().single()

    @Test
    fun theTabbedSearchShowsTheConfiguredTabsAndSearchesTheSelectedOne() {
        // `put` replaces the whole settings_kv entry, so the side-menu search setting of
        // `tables()` is dropped. Only CONFIG_search_legacy_enabled=false remains.
        val tables = tables().put("settings_kv", rows(setting("CONFIG_search_legacy_enabled", "false")))
        // Three tabs are configured, the third marked selected. Only the two `/search_results`
        // tabs are expected as pages, so "Found" becomes page index 1.
        val tabs = org.json.JSONArray().put(JSONObject().put("url", "/search_results").put("title", "All"))
            .put(JSONObject().put("url", "/schedule").put("title", "Agenda"))
            .put(JSONObject().put("url", "/search_results").put("title", "Found").put("selected", true))
        Backend(seed(tables), 8089).use {
            val search = openTabbedSearch(tabs)
            val pager = search.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_fragment_viewpager)!!
            assertEquals(listOf("All", "Found"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
            assertEquals(1, pager.currentItem)
            // Submits the query (second argument `true`) rather than only typing it.
            searchBoxOf(search).setQuery("cloud", true)
            h.idle()
            // The pager may hold more than one results page. The page being checked is the one
            // both resumed and visible to the user.
            val page = search.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<app.searchtabs.results.SearchResultsFragment>().single { it.isResumed && it.userVisibleHint }
            val list = page.requireView().findViewById<ListView>(android.R.id.list)!!
            assertEquals(listOf("2 RESULTS IN SESSIONS", "Cloud keynote", "09:00", "Lunch", "12:00",
                "1 RESULT IN SPEAKERS", "Ann Lee", "1 RESULT IN EXHIBITORS", "Acme Corp"), AppHarness.rowsOf(list).flatMap { shown(it) })
        }
    }

    @Test
    fun theTabbedSearchStillSearchesWhenTheScreenIsPausedAndResumedBeforeAnyQuery() {
        val tables = tables().put("settings_kv", rows(setting("CONFIG_search_legacy_enabled", "false")))
        val tabs = org.json.JSONArray().put(JSONObject().put("url", "/search_results").put("title", "All"))
        Backend(seed(tables), 8089).use {
            val search = openTabbedSearch(tabs)
            // The tabbed-search screen hosted directly by the search window.
            val screen = search.supportFragmentManager.fragments.filterIsInstance<app.searchtabs.SearchTabsFragment>().single()
            // Lowers the screen to STARTED and raises it back to RESUMED before any query,
            // committing each step at once. The search must still work after this pause and
            // resume.
            listOf(androidx.lifecycle.Lifecycle.State.STARTED, androidx.lifecycle.Lifecycle.State.RESUMED).forEach {
                search.supportFragmentManager.beginTransaction().setMaxLifecycle(screen, it).commitNow()
            }
            searchBoxOf(search).setQuery("cloud", true)
            h.idle()
            // Only one tab was configured, so exactly one results page is expected under the
            // screen.
            val page = screen.childFragmentManager.fragments.filterIsInstance<app.searchtabs.results.SearchResultsFragment>().single()
            assertEquals(listOf("2 RESULTS IN SESSIONS", "Cloud keynote", "09:00", "Lunch", "12:00",
                "1 RESULT IN SPEAKERS", "Ann Lee", "1 RESULT IN EXHIBITORS", "Acme Corp"),
                AppHarness.rowsOf(page.requireView().findViewById<ListView>(android.R.id.list)!!).flatMap { shown(it) })
        }
    }

    @Test
    fun theAdRowsOverACategoryListShowItsPlacementsBannerAndOpenItsLink() {
        // The category ads are read from JSON text in the CONFIG_ads_categories setting.
        val ads = org.json.JSONArray().put(JSONObject().put("url", "https://ads.example/cloud"))
        val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_ads_categories", ads.toString())))
            .put("event_category", rows(named(10, "Main stage").put("parent_ref", 0)))
        Backend(seed(tables), 8089).use {
            h.startApp()
            val view = h.open("/event_categories?screen_name=categories").requireView()
            // An "All categories" row precedes the single configured category.
            assertEquals(listOf("All categories", "Main stage"), AppHarness.rowsOf(view.findViewById(R.id.lv_list)!!).flatMap { shown(it) })
            val switcher = view.findViewById<android.widget.ImageSwitcher>(R.id.is_switcher)!!
            assertEquals(android.view.View.VISIBLE, switcher.visibility)
            // The switcher's current view is the banner being shown; tapping it should start the
            // link's activity.
            switcher.currentView.performClick()
            assertEquals("https://ads.example/cloud", org.robolectric.Shadows.shadowOf(h.app).nextStartedActivity.dataString)
        }
    }

    @Test
    fun theDiscoverFeedShowsItsTilesWithTheirFavouriteStarsAndQuickPlay() {
        // Builds one discover tile pointing at a row through `object_type` and `object_ref`;
        // `sort_order` sets its place among the tiles.
        fun tile(table: String, serial: Int, title: String, subType: String, order: Int) = JSONObject().put("object_type", table)
            .put("object_ref", serial).put("title", title).put("image_url", "").put("type", table).put("sub_type", subType)
            .put("layout_type", 1).put("sort_order", order)
        val tables = JSONObject()
            .put("event", rows(named(1, "Keynote").put("time_start", "2026-12-16 09:00:00").put("quickplay_url", "https://video.example/keynote.mp4")))
            .put("event_type", rows(named(5, "Acme Corp")))
            .put("discover", rows(tile("event", 1, "Keynote", "video", 1), tile("event_type", 5, "Acme Corp", "", 2)))
        Backend(seed(tables), 8089).use {
            h.startApp()
            val list = h.open("/discover").requireView().findViewById<ListView>(R.id.listView)!!
            h.idle()
            // Both tiles sit inside one list row; `single()` fails if they are split across rows.
            val row = AppHarness.rowsOf(list).single() as android.view.ViewGroup
            assertEquals(listOf("Keynote", "Acme Corp"), shown(row))
            // Destructures the row's children in order: sort_order 1 (Keynote), then 2 (Acme
            // Corp).
            val (keynote, acme) = (0 until row.childCount).map { row.getChildAt(it) }
            // Acme Corp has no quick-play link, so its button is hidden.
            assertEquals(android.view.View.GONE, acme.findViewById<android.view.View>(R.id.quick_play)!!.visibility)
            keynote.findViewById<android.view.View>(R.id.favorite)!!.performClick()
            // Reads the session's favourite state straight from the model after the star is
            // tapped.
            assertEquals(true, com.selbero.azimov.model.Session(1).isFavorite)
            keynote.findViewById<android.view.View>(R.id.quick_play)!!.performClick()
            val played = org.robolectric.Shadows.shadowOf(h.app).nextStartedActivity
            assertEquals("https://video.example/keynote.mp4" to "video/*", played.dataString to played.type)
        }
    }

    @Test
    fun aNavigationWithAnInterstitialShowsItsPictureFirstAndSkipOpensItsScreen() {
        Backend(seed(JSONObject()), 8089).use {
            h.startApp()
            val opened = mutableListOf<String>()
            // An Otto subscriber that records the path of each MessageArguments posted on the
            // EventBus.
            val listener = object {
                @com.squareup.otto.Subscribe
                fun on(navigation: com.selbero.azimov.analytics.MessageArguments) {
                    opened.add(navigation.toPath(true))
                }
            }
            com.selbero.azimov.model.bus.EventBus.register(listener)
            try {
                // The `interstitial` and `duration` parameters make this navigation show the
                // interstitial screen first.
                val interstitial = h.open("/sessions?event_ref=11&interstitial=promo&duration=60")
                assertEquals(com.selbero.azimov.fragments.InterstitialFragment2::class.java, interstitial.javaClass)
                val skip = interstitial.requireView().findViewById<android.widget.TextView>(R.id.tv_skip)!!
                assertEquals("Skip", skip.text.toString())
                skip.performClick()
                // After Skip, the navigation posted carries only `event_ref`, without the
                // interstitial parameters.
                assertEquals(listOf("/sessions?event_ref=11"), opened)
            } finally {
                // Unregistering in `finally` detaches the listener even when an assertion above
                // fails.
                com.selbero.azimov.model.bus.EventBus.unregister(listener)
            }
        }
    }
}
