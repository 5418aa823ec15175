/*
 * Exercises venue pages, maps, venue categories and beacon-based location features in a started
 * app under Robolectric, with seeded JSON tables served from a stub Backend. Map output is read
 * from ReadyMap, whose recorded state is shared across tests and reset whenever a test instance is
 * made, and beacon sightings are fed in through BeaconRadio.sight. The beacon tests run inside
 * withBeaconsOn, which seeds beacons and settings, opens an analytics collector, routes Rx work to
 * the calling thread and switches location sharing on. In a finally block it switches sharing off,
 * empties the in-range list and resets Rx, because the beacon component outlives the test. The
 * looper is paused, so idle drives queued work.
 */
package com.selbero.azimov.maps

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.DetailsViewFragment
import com.selbero.azimov.util.Navigator
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.stub.AnalyticsCollector
import com.selbero.stub.Backend
import com.selbero.stub.BeaconRadio
import com.selbero.stub.ReadyMap
import com.selbero.azimov.AppHarness.Companion.setting
import com.selbero.azimov.game.GameActionsTab
import com.selbero.azimov.game.GameApi
import app.analytics.AnalyticsComponent
import app.beacon.BeaconComponent
import core.product.Product
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Maps, venues, beacons and location, in a started app (behind the sign-in). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MapsTest {

    /**
     * JUnit makes a new instance for every test method, so this clears what ReadyMap recorded in a
     * previous test before the next one starts.
     */
    init {
        ReadyMap.reset()
    }

    /**
     * On the getter, since JUnit finds rules on public members and the Kotlin backing field is
     * private.
     */
    @get:Rule
    val h = AppHarness()

    /**
     * A detail_sections row for a venue page; serial_ref is the venue's serial.
     */
    private fun section(id: String, style: String, serial: Int) = JSONObject()
        .put("id", id).put("style", style).put("serial_ref", serial).put("object_type", "venue")

    private fun venue(serial: Int, name: String) = JSONObject().put("serial", serial).put("name", name)

    /**
     * A session held at the given venue, with the same derived end time as in the list tests: a
     * start of 09:00:00 ends at 09:45:00.
     */
    private fun session(serial: Int, name: String, venue: Int, start: String) = JSONObject().put("serial", serial)
        .put("name", name).put("venue", venue).put("time_start", start)
        .put("time_stop", start.replace(":00:00", ":45:00")).put("sort_order", serial)

    /** The view under [root] that takes clicks and shows [text]. */
    private fun clickable(root: View, text: String): View = if (root.hasOnClickListeners() && text in shown(root)) root
        else (0 until (root as ViewGroup).childCount).map { root.getChildAt(it) }.first { text in shown(it) }.let { clickable(it, text) }

    @Test
    fun aVenuePageListsTheSessionsHeldThere() {
        // Keynote and Closing are at venue 3 and Panel at venue 4, so Hall A's participants
        // section must list only the first two, each with its time range and venue name.
        val tables = JSONObject()
            .put("venue", rows(venue(3, "Hall A"), venue(4, "Hall B")))
            .put("event", rows(session(1, "Keynote", 3, "2026-12-16 09:00:00"), session(2, "Panel", 4, "2026-12-16 11:00:00"),
                session(5, "Closing", 3, "2026-12-17 16:00:00")))
            .put("detail_sections", rows(section("h", "header", 3), section("p", "participants", 3)))
        Backend(seed(tables), 8089).use {
            h.startApp()
            assertEquals(listOf("Hall A", "Keynote", "09:00 - 09:45 · Hall A", "Closing", "16:00 - 16:45 · Hall A"),
                shown(h.open("/venue?serial=3").requireView()))
        }
    }

    @Test
    fun theDirectionsRowOpensTheMapsAppAtTheVenuesAddress() {
        val tables = JSONObject()
            .put("venue", rows(venue(3, "Hall A").put("address", "1 Quay Street, Dublin")))
            .put("detail_sections", rows(section("h", "header", 3), section("d", "action_address", 3)))
        Backend(seed(tables), 8089).use {
            h.startApp()
            val page = h.open("/venue?serial=3").requireView()
            // Drains the activities already recorded as started, so the next one read is the one
            // the click starts.
            while (shadowOf(h.app).nextStartedActivity != null) { }
            clickable(page, "Get directions").performClick()
            val intent = shadowOf(h.app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // The address is percent-encoded into the q parameter of a geo URI with zero
            // coordinates, spaces as %20 and the comma as %2C.
            assertEquals("geo:0,0?q=1%20Quay%20Street%2C%20Dublin", intent.dataString)
        }
    }

    @Test
    fun theVenueMapShowsTheVenuesMarkersAndAMarkerOpensItsVenue() {
        // Lobby has no coordinates, so only the two located venues are expected as markers.
        val tables = JSONObject()
            .put("venue", rows(venue(3, "Hall A").put("gps_lat", 53.34).put("gps_long", -6.26),
                venue(4, "Hall B").put("gps_lat", 53.35).put("gps_long", -6.25), venue(5, "Lobby")))
        Backend(seed(tables), 8089).use {
            h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get())
            h.idle()
            // The map opens in the window Navigator moves to; follow advances to it before the
            // markers are read.
            Navigator.open(MessageArguments("/map"))
            h.idle()
            h.follow()
            assertEquals(listOf("Hall A", "Hall B"), ReadyMap.markers.map { it.title })
            // Markers keep the venues' order, so index 1 is Hall B and carries its latitude.
            assertEquals(53.35, ReadyMap.markers[1].position.latitude, 1e-9)
            // Tapping Hall B's marker must open the page of venue 4 in the next window.
            ReadyMap.tap("Hall B")
            h.idle()
            val page = h.follow().supportFragmentManager.fragments.filterIsInstance<DetailsViewFragment>().single()
            assertEquals("/venue?serial=4", page.messageArguments.toPath(true))
        }
    }

    @Test
    fun theMainMapsRegionsDrawTheirTilesOnTheMap() {
        // A map region whose tile URL template has {z}, {x} and {y} slots, zoomable from 14 to 19;
        // main decides whether it shows on the main map.
        fun region(serial: Int, name: String, main: Int, order: Int) = JSONObject().put("serial", serial).put("name", name)
            .put("tiles_url", "https://tiles.example.com/$name/{z}/{x}/{y}.png").put("gps_lat", 53.3).put("gps_long", -6.2)
            .put("zoom_level", 16).put("min_zoom", 14).put("max_zoom", 19).put("show_main_map", main).put("sort_order", order)
        // Region 2 is hidden from the main map; harbour's sort order of 1 puts it before campus's
        // 2.
        val tables = JSONObject().put("map_region", rows(region(1, "campus", 1, 2), region(2, "hidden", 0, 1), region(3, "harbour", 1, 1)))
        Backend(seed(tables), 8089).use {
            h.startApp()
            h.open("/map")
            // For tile x 3, y 4 at zoom 15, inside 14 to 19, each shown region's template is
            // filled in, harbour first.
            assertEquals(listOf("https://tiles.example.com/harbour/15/3/4.png", "https://tiles.example.com/campus/15/3/4.png"),
                ReadyMap.tileUrls(3, 4, 15))
            // At zoom 12, below min_zoom, both shown regions give no tile.
            assertEquals(listOf(null, null), ReadyMap.tileUrls(3, 4, 12))
        }
    }

    @Test
    fun theVenueCategoriesListOpensTheVenuesOfACategoryWithoutSubcategories() {
        fun category(serial: Int, name: String, parent: Int) = JSONObject().put("serial", serial).put("name", name)
            .put("parent_ref", parent).put("sort_order", serial)
        // Upper halls is a child of Halls, which holds Hall A. Outdoors holds Garden and has no
        // children, so tapping it goes straight to its venues.
        val tables = JSONObject()
            .put("venue", rows(venue(3, "Hall A"), venue(4, "Garden")))
            .put("venue_category", rows(category(1, "Halls", 0), category(2, "Outdoors", 0), category(5, "Upper halls", 1)))
            .put("venue_venue_category_links", rows(JSONObject().put("venue", 3).put("venue_category", 1),
                JSONObject().put("venue", 4).put("venue_category", 2)))
        Backend(seed(tables), 8089).use {
            h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get())
            h.idle()
            Navigator.open(MessageArguments("/venue_category"))
            h.idle()
            val list = h.follow().supportFragmentManager.fragments.filterIsInstance<com.selbero.azimov.fragments.VenueFragment>().single()
                .requireView().findViewById<android.widget.ListView>(com.selbero.azimov.R.id.lv_list)!!
            val rows = AppHarness.rowsOf(list)
            // Only top-level categories appear, after the All categories row.
            assertEquals(listOf("All categories", "Halls", "Outdoors"), rows.flatMap { shown(it) })
            // Rows are tagged with the category serial as a Long; 2 is Outdoors.
            rows.first { it.tag == 2L }.performClick()
            h.idle()
            val venues = h.follow().supportFragmentManager.fragments.filterIsInstance<com.selbero.azimov.fragments.MapLinkFragment>().single()
            // A childless category must lead to the venues path for its serial.
            assertEquals("/venues?value_id=2", venues.navigation.toPath(true))
            assertEquals(listOf("Outdoors", "Garden"), venuesOf(venues))
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun aVenuesMapShowsItsNameInTheHeaderAndOnATabletTheMarkersOfItsVenues() {
        // Both venues have coordinates, but the map opened for venue 3 must show only its own
        // marker.
        val tables = JSONObject().put("venue", rows(venue(3, "Hall A").put("gps_lat", 53.34).put("gps_long", -6.26),
            venue(4, "Hall B").put("gps_lat", 53.35).put("gps_long", -6.25)))
        Backend(seed(tables), 8089).use {
            h.startApp()
            // The sw600dp qualifier runs this test on a tablet-sized configuration; the header is
            // the host's only child fragment.
            val host = h.open("/venue_map?venue_id=3")
            val header = host.childFragmentManager.fragments.single() as com.selbero.azimov.fragments.MapHeaderFragment
            val view = header.requireView()
            // The header bar shows the venue's name and a Change control.
            assertEquals(listOf("Hall A", "Change"), shown(view.findViewById<View>(com.selbero.azimov.R.id.rel_top_bar)!!))
            // The markers arrive after the map is ready, so the test waits for them.
            until("the venue's marker") { ReadyMap.markers.isNotEmpty() }
            assertEquals(listOf("Hall A"), ReadyMap.markers.map { it.title })
        }
    }

    /** Waits, running the app, until [done] holds (the analytics and game calls go out on their own threads). */
    private fun until(what: String, done: () -> Boolean) {
        // Tries up to 100 times, running one idle step between checks, then fails naming what was
        // awaited.
        repeat(100) { if (done()) return; h.idle(1) }
        throw AssertionError("$what did not happen")
    }

    /**
     * Starts the app on an event whose beacon 1/7 stands at Hall A and 1/8 at Hall B, and switches
     * beacons on as the settings' location sharing does (location and Bluetooth on). The scan and
     * its visits run on Rx's computation and new-thread schedulers: here at once, on the caller's
     * thread, so a sighting lands before the test goes on. [turnOn] switches them on in the window.
     */
    private fun withBeaconsOn(turnOn: (BeaconComponent, FragmentActivity) -> Unit = { beacons, window ->
        h.allow(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        beacons.locationSharing.setEnabled(window, true, null) }, block: (BeaconComponent, AnalyticsCollector) -> Unit) {
        // A beacon of major 1 with the given minor, placed at a venue; all beacons share one UUID,
        // so the minor tells them apart.
        fun beacon(minor: Int, venue: Int) = JSONObject().put("uuid", "f7826da6-4fa2-4e98-8024-bc5b71e0893e").put("major", 1).put("minor", minor).put("venue", venue)
        // The settings switch on beacons, connections and saving game actions before login, and
        // define one attendee tab of type around_me_venue.
        val tables = JSONObject()
            .put("venue", rows(venue(3, "Hall A"), venue(4, "Hall B")))
            .put("beacon", rows(beacon(7, 3), beacon(8, 4)))
            .put("settings_kv", rows(setting("CONFIG_beacon_all_enable", "true"), setting("CONFIG_feature_action_connections", "true"),
                setting("CONFIG_game_save_actions_before_login", "true"),
                setting("CONFIG_attendee_tabs", "[{\"name\":\"Nearby\",\"type\":\"around_me_venue\"}]")))
        // A game with one actions section whose single action, enable_bluetooth, is worth 5
        // points.
        val game = JSONObject().put("sections", rows(JSONObject().put("key", "main").put("type", "actions")
            .put("actions", rows(JSONObject().put("key", "enable_bluetooth").put("label", "Turn on Bluetooth").put("points", 5)))))
        h.allow(android.Manifest.permission.INTERNET)
        // Analytics is enabled on the product's component, so that logged events can reach the
        // collector.
        Product.getInstance().get(AnalyticsComponent::class.java).getConfig().isEnabled = true
        AnalyticsCollector(8091).use { collector ->
            Backend(seed(tables, rows(JSONObject().put("user_id", 1).put("token", "session"))).put("game", game), 8089).use {
                val window = Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get().also { h.started.add(it) }
                h.idle()
                // Set after the window's setup, these hooks send Rx computation and new-thread
                // work to trampoline, which runs it on the calling thread.
                RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
                RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
                val beacons = Product.getInstance().getComponent(BeaconComponent::class.java)
                // The finally block undoes the switch and the scheduler hooks even when turnOn or
                // the test body throws.
                try {
                    turnOn(beacons, window)
                    h.idle()
                    block(beacons, collector)
                } finally {
                    // the component outlives the test: off, and nothing in range
                    beacons.locationSharing.setEnabled(null, false, null)
                    beacons.inRangeBeacons.clear()
                    // Restores Rx's default schedulers for later tests.
                    RxJavaPlugins.reset()
                }
            }
        }
    }

    /** The venues the around-me list shows. */
    private fun aroundMe() = h.open("/around_me").also { h.idle() }

    /**
     * The texts shown by every row of the screen's standard list.
     */
    private fun venuesOf(screen: androidx.fragment.app.Fragment) =
        AppHarness.rowsOf(screen.requireView().findViewById(android.R.id.list)!!).flatMap { shown(it) }

    @Test
    fun withBeaconsOnASightingOfAKnownBeaconRecordsAVisitLogsItAndTheAroundMeListShowsItsVenue() = withBeaconsOn { beacons, collector ->
        BeaconRadio.sight("F7826DA6-4FA2-4E98-8024-BC5B71E0893E", 1, 7)
        BeaconRadio.sight("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 2, 7)
        h.idle()
        // Only venue 3 is in range: the first sighting's upper-case UUID still matches beacon 1/7,
        // and the major 2 sighting matches no beacon.
        assertEquals(listOf(3L), beacons.inRangeBeacons.getItems().map { it.id })
        // The visit is logged as location_entered.v1, with the venue id as a string property; it
        // goes out on another thread, hence the wait.
        until("location_entered.v1 of venue 3") {
            collector.received().any { AnalyticsCollector.nameOf(it) == "location_entered.v1" && it.getJSONObject("properties").optString("id") == "3" }
        }
        // The game's enable_bluetooth action must reach a progress count of exactly one.
        until("the game's enable_bluetooth action") {
            (GameApi.getInstance().fetchSections().single() as GameActionsTab).actionsByKey.getValue("enable_bluetooth").progress.count == 1
        }
        // The around-me screen lists the venue of the beacon in range.
        assertEquals(listOf("Hall A"), venuesOf(aroundMe()))
    }

    @Test
    fun locationSharingAllowedInTheSettingsWithBluetoothOffTurnsItOnAndAroundMeListsTheVenueSighted() = withBeaconsOn({ _, _ ->
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        // Bluetooth was switched off just before, and the settings screen is reached through
        // Navigator and follow.
        Navigator.open(MessageArguments("/settings"))
        h.idle()
        val settings = h.follow()
        // Finds the single view showing the Location sharing title in the settings window.
        val title = ArrayList<View>().also { settings.window.decorView.findViewsWithText(it, "Location sharing", View.FIND_VIEWS_WITH_TEXT) }.single()
        // Walks up the parents from the title to the enclosing switch row and clicks it.
        generateSequence(title) { it.parent as? View }.first { it is com.selbero.azimov.view.SwitchRowView }.performClick()
        // the user allows the location at the prompt
        val prompt = shadowOf(settings).lastRequestedPermission
        h.allow(*prompt.requestedPermissions)
        settings.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
            prompt.requestedPermissions.map { h.app.checkSelfPermission(it) }.toIntArray())
    }) { beacons, _ ->
        assertEquals(listOf(true, true, true), listOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled,
            beacons.locationSharing.isEnabled(), BeaconRadio.isScanning()))
        // Bluetooth, sharing and the radio's scan were asserted on, so a 1/7 sighting puts Hall A
        // in range.
        BeaconRadio.sight("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 1, 7)
        h.idle()
        Navigator.open(MessageArguments("/around_me"))
        h.idle()
        // Opened through Navigator, the around-me path shows a BeaconsFragment in the next window.
        assertEquals(listOf("Hall A"), venuesOf(h.follow().supportFragmentManager.fragments.filterIsInstance<com.selbero.azimov.fragments.BeaconsFragment>().single()))
    }

    @Test
    fun theAttendeeTabsAroundMeTabListsTheVenueInRange() = withBeaconsOn { _, _ ->
        BeaconRadio.sight("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 1, 8)
        h.idle()
        // The tab query selects the around-me tab that the seeded attendee tab setting defines;
        // the 1/8 sighting makes Hall B its only venue.
        val tabs = h.open("/attendee_tabs?tab=around_me_venue") as com.selbero.azimov.fragments.AttendeeTabsFragment
        h.idle()
        val aroundMe = tabs.currentFragment as com.pritelor.core.fragment.aroundme.AroundMeFragment
        assertEquals(listOf("Hall B"), venuesOf(aroundMe))
    }

    @Test
    fun withBeaconsOffTheAroundMeSwitchShowsAndTurnsTheScanOn() = withBeaconsOn({ _, _ ->
        h.allow(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true) }) { _, _ ->
        val switch = aroundMe().requireView().findViewById<android.widget.CompoundButton>(com.selbero.azimov.R.id.beacon_switch)!!
        // With sharing off, the around-me switch is shown unchecked and no scan runs.
        assertEquals(listOf(View.VISIBLE, false, false), listOf(switch.visibility, switch.isChecked, BeaconRadio.isScanning()))
        // Clicking the switch must start the scan.
        switch.performClick()
        h.idle()
        assertEquals(true, BeaconRadio.isScanning())
    }

    @Test
    fun turningBeaconsOffOnTheAroundMeSwitchStopsTheScan() = withBeaconsOn { beacons, _ ->
        BeaconRadio.sight("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 1, 7)
        h.idle()
        // The default turnOn left sharing on, so the switch shows checked, with Hall A already in
        // range.
        val screen = aroundMe()
        val switch = screen.requireView().findViewById<android.widget.CompoundButton>(com.selbero.azimov.R.id.beacon_switch)!!
        assertEquals(listOf(View.VISIBLE, true), listOf(switch.visibility, switch.isChecked))
        switch.performClick()
        // Sighted after the switch was turned off, beacon 1/8 must not add Hall B.
        BeaconRadio.sight("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 1, 8)
        h.idle()
        // Both the scanner and the radio's scan are off, and the list still shows only Hall A, the
        // venue sighted before.
        assertEquals(listOf(false, false), listOf(beacons.scanner.isEnabled(), BeaconRadio.isScanning()))
        assertEquals(listOf("Hall A"), venuesOf(aroundMe()))
    }
}
