package com.selbero.azimov.maps

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.stub.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Maps, venues, beacons and location, in a started app (behind the sign-in). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MapsTest {

    private val h = AppHarness()

    private fun section(id: String, style: String, serial: Int) = JSONObject()
        .put("id", id).put("style", style).put("serial_ref", serial).put("object_type", "venue")

    private fun venue(serial: Int, name: String) = JSONObject().put("serial", serial).put("name", name)

    private fun session(serial: Int, name: String, venue: Int, start: String) = JSONObject().put("serial", serial)
        .put("name", name).put("venue", venue).put("time_start", start)
        .put("time_stop", start.replace(":00:00", ":45:00")).put("sort_order", serial)

    /** The view under [root] that takes clicks and shows [text]. */
    private fun clickable(root: View, text: String): View = if (root.hasOnClickListeners() && text in shown(root)) root
        else (0 until (root as ViewGroup).childCount).map { root.getChildAt(it) }.first { text in shown(it) }.let { clickable(it, text) }

    @Test
    fun aVenuePageListsTheSessionsHeldThere() {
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
            while (shadowOf(h.app).nextStartedActivity != null) { }
            clickable(page, "Get directions").performClick()
            val intent = shadowOf(h.app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("geo:0,0?q=1%20Quay%20Street%2C%20Dublin", intent.dataString)
        }
    }
}
