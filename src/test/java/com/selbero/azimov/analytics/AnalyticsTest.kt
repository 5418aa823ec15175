package com.selbero.azimov.analytics

import androidx.fragment.app.FragmentActivity
import app.analytics.AnalyticsComponent
import app.search.analytics.SearchAnalyticsData
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.services.AppSettings
import com.selbero.azimov.view.FavoriteView
import com.selbero.stub.AnalyticsCollector
import com.selbero.stub.Backend
import core.product.Product
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/**
 * The app's analytics, as the analytics stand-in (the app's analytics_host) receives them from
 * Segment's SDK, with analytics allowed in the settings.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AnalyticsTest {

    private val h = AppHarness()
    private val collector = AnalyticsCollector(8091)
    private val tables = JSONObject()
        .put("event", rows(JSONObject().put("serial", 1).put("name", "Keynote").put("details_display_type", "et_main_stage")
            .put("time_start", "2026-12-16 09:00:00").put("time_stop", "2026-12-16 10:00:00")))
        .put("detail_sections", rows(JSONObject().put("id", "f").put("style", "add_favorite").put("content", JSONObject.NULL)
            .put("serial_ref", 1).put("object_type", "event")))

    init {
        // as an install grants the manifest's normal permissions
        org.robolectric.Shadows.shadowOf(h.app).grantPermissions(android.Manifest.permission.INTERNET)
        Product.getInstance().get(AnalyticsComponent::class.java).getConfig().isEnabled = true
    }

    @After
    fun stop() = collector.close()

    /** The first item Segment sent with the name, waited for while the app runs. */
    private fun sent(name: String): JSONObject {
        repeat(60) {
            h.idle(1)
            collector.received().firstOrNull { it.optString("source") == "segment" && AnalyticsCollector.nameOf(it) == name }
                ?.let { return it }
        }
        throw AssertionError("$name was not sent; received ${collector.received().map { AnalyticsCollector.nameOf(it) }}")
    }

    @Test
    fun openingADetailsPageSendsItsScreenViewWithTheItemsType() {
        Backend(seed(tables), 8089).use {
            h.startApp()
            h.open("/event?serial=1")
            val screen = sent("main stage details")
            assertEquals("screen", screen.getString("type"))
            assertEquals("/event", screen.getJSONObject("properties").getString("path"))
            assertEquals("et_main_stage", screen.getJSONObject("properties").getJSONObject("traits").getString("objectSubType"))
            assertEquals("Keynote", screen.getJSONObject("properties").getJSONObject("traits").getString("objectName"))
        }
    }

    @Test
    fun togglingAFavouriteSendsFavoriteToggleV2() {
        Backend(seed(tables), 8089).use {
            h.startApp()
            h.open("/event?serial=1").requireView().findViewById<FavoriteView>(com.selbero.azimov.R.id.favorite)!!.performClick()
            val properties = sent("favorite_toggle.v2").getJSONObject("properties")
            assertEquals("favorite", properties.getString("action_value"))
            assertEquals("main stage", properties.getString("type"))
            assertEquals("Keynote", properties.getString("title"))
        }
    }

    @Test
    fun signingOutSendsEbLogout() {
        Backend(seed(tables), 8089).use {
            h.startApp()
            AppSettings.getInstance().logout()
            assertEquals("track", sent("eb_logout.v1").getString("type"))
        }
    }

    /** Search is not in the build yet: its results screen's call, as SearchResultsFragment.logSearchEvent makes it. */
    @Test
    fun aSearchSendsItsQueryAndResultCount() {
        Backend(seed(tables), 8089).use {
            h.startApp()
            Product.getInstance().getComponent(AnalyticsComponent::class.java).create()
                .track(SearchAnalyticsData("keynote", "global", 3)) { it }
            val properties = sent("search.v1").getJSONObject("properties")
            assertEquals("global: keynote", properties.getString("search"))
            assertEquals(3, properties.getInt("search_result"))
        }
    }

    @Test
    fun nothingIsSentOnceAnalyticsIsTurnedOff() {
        Backend(seed(tables), 8089).use {
            h.startApp()
            sent("Application Opened")
            Product.getInstance().get(AnalyticsComponent::class.java).getConfig().isEnabled = false
            h.open("/event?serial=1")
            h.idle(30)
            assertEquals(emptyList<String>(), collector.received().map { AnalyticsCollector.nameOf(it) }.filter { it.endsWith(" details") })
        }
    }

    @Test
    fun aQuickBackgroundAndReturnIsDroppedWhileABackgroundHeldPastTheTimeoutIsSent() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        sent("Application Opened")
        screen.pause().stop()
        screen.restart().resume()
        screen.pause().stop()
        val background = sent("Application Backgrounded")
        val names = collector.received().map { AnalyticsCollector.nameOf(it) }
        assertEquals(listOf("Application Opened", "Application Backgrounded"), names.filter { it.startsWith("Application ") && it != "Application Installed" })
        assertNotNull(background.optString("timestamp"))
    }
}
