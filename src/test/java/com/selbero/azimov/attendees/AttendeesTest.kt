package com.selbero.azimov.attendees

import android.widget.ListView
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.rowsOf
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.AttendeeListFragment
import com.selbero.azimov.fragments.DetailsViewFragment
import com.selbero.stub.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** The attendee directory, starred attendees, attendee tabs, matches, recommendations and interests. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AttendeesTest {

    private val h = AppHarness()

    private fun header(serial: Int, name: String) = JSONObject().put("id", "h$serial").put("style", "header")
        .put("content", name).put("serial_ref", serial).put("object_type", "attendee")

    /** Ada (1) and Bob (2) speak, Cy (3) sponsors. */
    private fun attendees() = JSONObject()
        .put("attendee", rows(JSONObject().put("serial", 1), JSONObject().put("serial", 2), JSONObject().put("serial", 3)))
        .put("detail_sections", rows(header(1, "Ada"), header(2, "Bob"), header(3, "Cy")))
        .put("attendee_category", rows(JSONObject().put("serial", 10).put("name", "Speakers").put("sort_order", 1),
            JSONObject().put("serial", 20).put("name", "Sponsors").put("sort_order", 2)))
        .put("attendee_attendee_category_links", rows(JSONObject().put("attendee", 1).put("attendee_category", 10),
            JSONObject().put("attendee", 2).put("attendee_category", 10), JSONObject().put("attendee", 3).put("attendee_category", 20)))

    private fun list(fragment: androidx.fragment.app.Fragment) = fragment.requireView().findViewById<ListView>(android.R.id.list)!!

    @Test
    fun theDirectoryListsAttendeesByCategoryAndOpensAProfile() {
        Backend(seed(attendees()), 8089).use {
            h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get())
            h.idle()
            com.selbero.azimov.util.Navigator.open(MessageArguments("/attendees"))
            h.idle()
            val directory = h.follow().supportFragmentManager.fragments.filterIsInstance<AttendeeListFragment>().single()
            val categories = rowsOf(list(directory))
            assertEquals(listOf("Speakers", "Sponsors"), categories.flatMap { shown(it) })
            categories[0].performClick()
            h.idle()
            val speakers = rowsOf(list(directory))
            assertEquals(listOf("Ada", "Bob"), speakers.map { shown(it).first() })
            speakers[1].performClick()
            h.idle()
            val profile = h.follow().supportFragmentManager.fragments.filterIsInstance<DetailsViewFragment>().single()
            assertEquals("/attendee?serial=2", profile.messageArguments.toPath(true))
        }
    }

    @Test
    fun favouriteAttendeesListTheStarredOnes() {
        Backend(seed(attendees()), 8089).use {
            h.startApp()
            com.selbero.azimov.model.Attendee(3).toggleFavorite()
            com.selbero.azimov.model.Attendee(1).toggleFavorite()
            val favourites = h.open("/favorite_attendees")
            assertEquals(listOf("Ada", "Cy"), rowsOf(list(favourites)).map { shown(it).first() })
            com.selbero.azimov.model.Attendee(1).toggleFavorite()
            h.idle()
            assertEquals(listOf("Cy"), rowsOf(list(favourites)).map { shown(it).first() })
        }
    }
}
