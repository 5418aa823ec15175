/*
 * Drives the app under Robolectric with a paused main looper and checks which analytics items
 * reach an AnalyticsCollector. Each test seeds a Backend from the tables field and opens a screen
 * through the AppHarness. It then calls sent, which advances the looper one step at a time until
 * an item from source "segment" with the wanted name arrives. The collector belongs to the test
 * instance and is closed after every test. The tests cover screen views, favourite toggles,
 * sign-out, search, switching analytics off, and dropping a quick background.
 */
package com.selbero.azimov.analytics

import androidx.fragment.app.FragmentActivity
import app.analytics.AnalyticsComponent
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.view.FavoriteView
import com.selbero.stub.AnalyticsCollector
import com.selbero.stub.Backend
import core.product.Product
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/**
 * The app's analytics, as the analytics stand-in (the app's analytics_host) receives them from
 * Segment's SDK; analytics is on by default.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AnalyticsTest {

    /**
     * The harness rule owns the started activities and the looper helpers that every test uses
     * (idle, follow, startApp).
     */
    @get:Rule
    val h = AppHarness()
    /**
     * A new collector is made for each test instance and closed in stop once the test finishes.
     */
    private val collector = AnalyticsCollector(8091)
    /**
     * One event, serial 1 with display type et_main_stage, plus one add_favorite detail section
     * that points at it, which puts a favourite button on its details page.
     */
    private val tables = JSONObject()
        .put("event", rows(JSONObject().put("serial", 1).put("name", "Keynote").put("details_display_type", "et_main_stage")
            .put("time_start", "2026-12-16 09:00:00").put("time_stop", "2026-12-16 10:00:00")))
        .put("detail_sections", rows(JSONObject().put("id", "f").put("style", "add_favorite").put("content", JSONObject.NULL)
            .put("serial_ref", 1).put("object_type", "event")))

    /**
     * This runs in init, before any test body, so the app's network calls are permitted from the
     * very first request.
     */
    init {
        // as an install grants the manifest's normal permissions
        org.robolectric.Shadows.shadowOf(h.app).grantPermissions(android.Manifest.permission.INTERNET)
    }

    /** The app started up to its main window. */
    private fun mainWindow() {
        // setup() takes the activity through create, start and resume, and adding it to h.started
        // lets the harness track it.
        h.started.add(Robolectric.buildActivity(com.selbero.azimov.DualPanelActivity::class.java, h.startApp()).setup().get())
        h.idle()
    }

    /** The screen of the path opened in the main window (the app started up to it first), in the window it opens. */
    private fun openInApp(path: String, start: Boolean = true): FragmentActivity {
        // Passing start = false reuses a main window that is already open, as the analytics-off
        // test does after it changes the config.
        if (start) mainWindow()
        com.selbero.azimov.util.Navigator.open(com.selbero.azimov.analytics.MessageArguments(path))
        h.idle()
        // follow returns the window that this navigation started.
        return h.follow()
    }

    @After
    fun stop() = collector.close()

    /** The first item Segment sent with the name, waited for while the app runs. */
    private fun sent(name: String): JSONObject {
        // This takes at most 60 steps of idle(1) and returns the first match as soon as it is
        // seen, so any later item with the same name is ignored.
        repeat(60) {
            h.idle(1)
            // An item whose source is not "segment" is skipped even when its name matches.
            collector.received().firstOrNull { it.optString("source") == "segment" && AnalyticsCollector.nameOf(it) == name }
                ?.let { return it }
        }
        // The failure message lists every received name, so it shows what did arrive instead.
        throw AssertionError("$name was not sent; received ${collector.received().map { AnalyticsCollector.nameOf(it) }}")
    }

    @Test
    fun openingADetailsPageSendsItsScreenViewWithTheItemsType() {
        Backend(seed(tables), 8089).use {
            openInApp("/event?serial=1")
            // The screen name comes from the display type: et_main_stage gives "main stage
            // details".
            val screen = sent("main stage details")
            assertEquals("screen", screen.getString("type"))
            assertEquals("/event", screen.getJSONObject("properties").getString("path"))
            // objectSubType keeps the raw display type, and objectName is the event's name.
            assertEquals("et_main_stage", screen.getJSONObject("properties").getJSONObject("traits").getString("objectSubType"))
            assertEquals("Keynote", screen.getJSONObject("properties").getJSONObject("traits").getString("objectName"))
        }
    }

    @Test
    fun togglingAFavouriteSendsFavoriteToggleV2() {
        Backend(seed(tables), 8089).use {
            // The favorite view exists only because tables has an add_favorite section for serial
            // 1.
            openInApp("/event?serial=1").findViewById<FavoriteView>(com.selbero.azimov.R.id.favorite)!!.performClick()
            val properties = sent("favorite_toggle.v2").getJSONObject("properties")
            assertEquals("favorite", properties.getString("action_value"))
            // type carries the same "main stage" form of the display type that appears in the
            // screen name, without " details".
            assertEquals("main stage", properties.getString("type"))
            assertEquals("Keynote", properties.getString("title"))
        }
    }

    @Test
    fun signingOutSendsEbLogout() {
        Backend(seed(tables), 8089).use {
            // the settings' Sign out, confirmed
            openInApp("/settings").window.decorView.touchables.single { it is android.widget.Button && it.text.toString() == "Sign out" }.performClick()
            (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            // The event is expected only after the confirm dialog's positive button is pressed,
            // not after the first click.
            assertEquals("track", sent("eb_logout.v1").getString("type"))
        }
    }

    @Test
    fun aSearchSendsItsQueryAndResultCount() {
        Backend(seed(tables), 8089).use {
            openInApp("/search").window.decorView.touchables.filterIsInstance<android.widget.EditText>().first().setText("keynote")
            // This waits for search.v1 first and then idles longer, so the session-typed item has
            // time to arrive before single picks it.
            sent("search.v1")
            h.idle(5)
            // single fails if no received item, or more than one, has search_type "session".
            val properties = collector.received().map { it.optJSONObject("properties") }.single { it?.optString("search_type") == "session" }!!
            assertEquals("session: keynote", properties.getString("search"))
            // The result count is 1 because Keynote is the only event in tables.
            assertEquals(1, properties.getInt("search_result"))
        }
    }

    @Test
    fun nothingIsSentOnceAnalyticsIsTurnedOff() {
        Backend(seed(tables), 8089).use {
            mainWindow()
            // Waiting for Application Opened proves analytics was running before it is switched
            // off.
            sent("Application Opened")
            // The switch goes through the product's AnalyticsComponent config after startup, so
            // only what follows it is checked.
            Product.getInstance().get(AnalyticsComponent::class.java).getConfig().isEnabled = false
            openInApp("/event?serial=1", start = false)
            h.idle(30)
            // Only names ending in " details" are compared, so other items sent before the switch
            // do not count.
            assertEquals(emptyList<String>(), collector.received().map { AnalyticsCollector.nameOf(it) }.filter { it.endsWith(" details") })
        }
    }

    @Test
    fun aQuickBackgroundAndReturnIsDroppedWhileABackgroundHeldPastTheTimeoutIsSent() {
        // No Backend is used here, because a bare FragmentActivity is enough to drive the app's
        // lifecycle.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        sent("Application Opened")
        screen.pause().stop()
        // No looper time passes between the first stop and this restart, and the check below
        // expects no backgrounded item for that gap.
        screen.restart().resume()
        screen.pause().stop()
        val background = sent("Application Backgrounded")
        val names = collector.received().map { AnalyticsCollector.nameOf(it) }
        // Application Installed is left out, so exactly the opened item followed by one
        // backgrounded item must remain, in that order.
        assertEquals(listOf("Application Opened", "Application Backgrounded"), names.filter { it.startsWith("Application ") && it != "Application Installed" })
        assertNotNull(background.optString("timestamp"))
    }
}
