/*
 * Checks that a signed-in user's meetings reach the user database and show on the app's screens,
 * each test running against a stub Backend on port 8089 that backend() seeds. A typical test signs
 * in with token M7, waits in meetings() until the expected rows exist, then reads the database or
 * opens a window. The paused looper moves only when the harness rule h idles it, so every click or
 * navigation is followed by h.idle, and asynchronous results are awaited in bounded polling loops.
 * agenda() wraps the sign-in, the wait and the opening of My Agenda for the screen tests. The
 * calendar test registers the Calendar provider to capture the events the app inserts.
 */
package com.selbero.azimov.meetings

import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.setting
import com.selbero.azimov.model.user.UserData
import com.selbero.azimov.services.AppSettings
import com.selbero.stub.Backend
import android.widget.ListView
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.R
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.AgendaFragment
import com.selbero.azimov.fragments.DetailsViewFragment
import org.json.JSONArray
import org.robolectric.Robolectric
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** The attendee's meetings: fetched from the proxy after sign-in into the user database, cleared on sign-out. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MeetingsTest {

    @get:Rule
    val h = AppHarness()

    /**
     * The location is derived from the id, so meeting "m1" is in "Room m1", which the assertions
     * below expect.
     */
    private fun meeting(user: Int, id: String, name: String, start: String, end: String) = JSONObject().put("user_id", user)
        .put("id", id).put("name", name).put("start_time", start).put("end_time", end).put("location", "Room $id")

    /** User 7 (ada) has meetings m1 (with a data extension), m2 and [more]; user 8 has m3. */
    private fun backend(vararg more: JSONObject) = Backend(seed(
        JSONObject().put("settings_kv", JSONArray().put(setting("API_EB_proxy_host", "http://127.0.0.1:8089/"))
            .put(setting("CONFIG_default_timezone", "UTC")))
            // the header of a meeting's details page (meeting m1 is the user database's _id 1)
            .put("detail_sections", rows(JSONObject().put("id", "h").put("style", "header").put("serial_ref", 1).put("object_type", "meeting"))),
        rows(JSONObject().put("username", "ada").put("magic_token", "M7").put("user_id", 7), JSONObject().put("user_id", 8)),
    ).also {
        it.put("meta", JSONObject().put("cluster_group", "g1"))
        // The meetings hang on the seed's first event, coded e1, and the extra meetings in [more]
        // follow the three fixed ones, so a test adds rows without touching the base set; m3
        // belongs to user 8 and must never be stored for user 7.
        it.getJSONArray("events").getJSONObject(0).put("original_code", "e1").put("meetings", rows(
            meeting(7, "m1", "Pitch", "2026-12-16T10:00:00Z", "2026-12-16T10:30:00Z")
                .put("data_extensions", rows(JSONObject().put("key", "state").put("value", "confirmed"))),
            meeting(7, "m2", "Lunch", "2026-12-17T12:00:00Z", "2026-12-17T13:00:00Z"),
            meeting(8, "m3", "Other", "2026-12-16T11:00:00Z", "2026-12-16T12:00:00Z"), *more))
    }, 8089)

    /**
     * Each row becomes one string of its columns joined by "|" with null shown as empty, e.g.
     * ("m1", "Pitch") reads "m1|Pitch"; use closes the cursor.
     */
    private fun query(sql: String): List<String> = UserData.getInstance().getDatabase().rawQuery(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) ?: "" } else null }.toList()
    }

    /** The meetings stored, once [expected] rows are there (or after 10 s or more). */
    private fun meetings(expected: Int): List<String> {
        // the table is made by the first sync
        repeat(300) { if (runCatching { query("SELECT original_id FROM meeting") }.getOrNull()?.size != expected) { h.idle(1); Thread.sleep(80) } }
        // The polling above runs at most 300 rounds of one idle step and an 80 ms sleep, and a
        // failing query counts as not ready. This query runs whether or not the count was reached,
        // so a timeout shows as a failed assertion, not an exception.
        return query("SELECT original_id, name, location, start_time, end_time FROM meeting ORDER BY original_id")
    }

    @Test
    fun afterSignInTheUsersMeetingsAreStoredWithTheirExtensions() = backend().use {
        h.signIn("M7")
        // Start and end are stored without the ISO T and Z, e.g. 2026-12-16T10:00:00Z becomes
        // 2026-12-16 10:00:00, and user 8's m3 is absent.
        assertEquals(listOf("m1|Pitch|Room m1|2026-12-16 10:00:00|2026-12-16 10:30:00", "m2|Lunch|Room m2|2026-12-17 12:00:00|2026-12-17 13:00:00"), meetings(2))
        // Extension rows point at their meeting through serial = _id, and only m1 carried one.
        assertEquals(listOf("m1|state|confirmed"), query("SELECT original_id, key, value FROM meeting_extra JOIN meeting ON serial = _id"))
    }

    @Test
    fun signingOutClearsTheMeetings() = backend().use {
        h.signIn("M7")
        assertEquals(2, meetings(2).size)
        // meetings(0) then polls until the sign-out has emptied the table.
        AppSettings.getInstance().logout()
        assertEquals(emptyList<String>(), meetings(0))
    }

    /** My Agenda in the main window, the user's [count] meetings stored. */
    private fun agenda(count: Int = 2): ListView {
        val main = h.signIn("M7")
        meetings(count)
        // The window is built from the intent the sign-in returns and kept in h.started.
        h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, main).setup().get())
        com.selbero.azimov.util.Navigator.open(MessageArguments("/agenda"))
        h.idle()
        // single() fails unless exactly one AgendaFragment is in the followed window.
        return h.follow().supportFragmentManager.fragments.filterIsInstance<AgendaFragment>().single()
            .requireView().findViewById(R.id.lv_list)!!
    }

    @Test
    fun myAgendaShowsTheMeetingsWithTheirTimeAndPlace() = backend().use {
        // Rows flatten to a date header, then each meeting's time range, name and place; with
        // CONFIG_default_timezone at UTC, 10:00Z shows as 10:00 AM.
        assertEquals(listOf("Wednesday, Dec 16", "10:00 AM - 10:30 AM", "Pitch", "Room m1", "Thursday, Dec 17", "12:00 PM - 1:00 PM", "Lunch", "Room m2"),
            AppHarness.rowsOf(agenda()).flatMap { shown(it) })
    }

    @Test
    fun aMeetingRowOpensItsDetails() = backend().use {
        AppHarness.rowsOf(agenda()).first { "Pitch" in shown(it) }.performClick()
        h.idle()
        val page = h.follow().supportFragmentManager.fragments.filterIsInstance<DetailsViewFragment>().single()
        // m1 is the user database's _id 1, so the route carries serial=1.
        assertEquals("/meeting?serial=1", page.messageArguments.toPath(true))
        // Only the header section is seeded, so the page shows just the name and the location.
        assertEquals(listOf("Pitch", "Room m1"), shown(page.requireView()))
    }

    /** The device's calendar: one calendar, and the events added to it. */
    class Calendar : android.content.ContentProvider() {
        override fun onCreate() = true
        /**
         * Any query gets the same single row, _id 1 with isPrimary 1, so the app sees one primary
         * calendar.
         */
        override fun query(uri: android.net.Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            android.database.MatrixCursor(arrayOf("_id", "isPrimary")).apply { addRow(arrayOf(1, 1)) }
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri {
            // Only inserts on /events are recorded, and the returned id is the count after adding,
            // e.g. the first event is .../events/1.
            if (uri.path == "/events") added += values!!
            return android.content.ContentUris.withAppendedId(uri, added.size.toLong())
        }
        override fun delete(uri: android.net.Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: android.net.Uri, v: android.content.ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun getType(uri: android.net.Uri) = null
        /**
         * The list is static and synchronized so the test can read what the provider instance
         * received, even from another thread.
         */
        companion object { val added = java.util.Collections.synchronizedList(ArrayList<android.content.ContentValues>()) }
    }

    @Test
    fun aMeetingWithAReminderGoesToTheCalendarWithItsPlace() = backend(meeting(7, "m5", "Review", "2030-01-02T10:00:00Z", "2030-01-02T11:00:00Z")).use {
        // The companion list outlives a test, so it is emptied first.
        Calendar.added.clear()
        Robolectric.setupContentProvider(Calendar::class.java, android.provider.CalendarContract.AUTHORITY)
        h.allow(android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR)
        // m5 makes three meetings for user 7, so agenda waits for 3 rows.
        val row = AppHarness.rowsOf(agenda(3)).first { "Review" in shown(it) }
        val window = h.started.last() as androidx.fragment.app.FragmentActivity
        // Each choice opens the row's reminder dialog, clicks the option whose only text is
        // [label] and presses [button] on the newest AlertDialog, idling after every step.
        fun choose(label: String, button: Int) {
            row.findViewById<android.view.View>(R.id.reminder)!!.performClick()
            h.idle()
            val dialog = window.supportFragmentManager.findFragmentByTag("dialog") as com.selbero.azimov.fragments.ReminderFragment
            AppHarness.rowsOf(dialog.listView).first { shown(it) == listOf(label) }.performClick()
            h.idle()
            (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(button).performClick()
            h.idle()
        }
        // a reminder for this meeting, then the calendar entries of every item kept
        choose("15 minutes before", android.content.DialogInterface.BUTTON_NEUTRAL)
        choose("Add this session to calendar", android.content.DialogInterface.BUTTON_POSITIVE)
        // The insert can land several idle steps later, so up to 100 single steps are spent
        // waiting for it.
        repeat(100) { if (Calendar.added.isEmpty()) h.idle(1) }
        assertEquals(listOf("Review|Room m5"), Calendar.added.map { "${it.getAsString("title")}|${it.getAsString("eventLocation")}" })
    }

    @Test
    fun theTodayAgendaShowsTheUsersMeetingWithItsTimePlaceAndLabel() {
        // a meeting running now: from this minute on, for half an hour
        val start = System.currentTimeMillis() / 60_000 * 60_000
        fun at(pattern: String, millis: Long) = java.text.SimpleDateFormat(pattern, java.util.Locale.US).apply {
            timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date(millis))
        // start is cut to the whole minute, e.g. 10:07:42 becomes 10:07:00, and the end lies 30
        // minutes (1,800,000 ms) later.
        backend(meeting(7, "m4", "Standup", at("yyyy-MM-dd'T'HH:mm:ss'Z'", start), at("yyyy-MM-dd'T'HH:mm:ss'Z'", start + 1_800_000))).use {
            val main = h.signIn("M7")
            meetings(3)
            val window = Robolectric.buildActivity(DualPanelActivity::class.java, main).setup().get().also { h.started.add(it) }
            // The /today screen is added straight into android.R.id.content with commitNow, not
            // through the Navigator.
            val today = MessageArguments("/today").createFragment()!!
            window.supportFragmentManager.beginTransaction().add(android.R.id.content, today).commitNow()
            val list = today.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!
            var row: android.view.View? = null
            // the rows, and a meeting row's time, come off the main thread (10 s at most)
            repeat(200) {
                // The RecyclerView creates children only when measured and laid out, so each round
                // idles, sleeps, then lays it out before searching; rounds after a match do
                // nothing.
                if (row == null) { h.idle(5); Thread.sleep(50); list.measure(0, 0); list.layout(0, 0, 1000, 5000)
                    // the Standup's row (the Lunch runs today as well)
                    row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<android.widget.TextView>(R.id.tv_meeting_title)?.text?.toString() == "Standup"
                        && !it.findViewById<android.widget.TextView>(R.id.tv_meeting_time)?.text.isNullOrEmpty() } }
            }
            h.idle()
            val texts = listOf(R.id.tv_meeting_title, R.id.tv_meeting_time, R.id.tv_meeting_location, R.id.tv_meeting_label)
                .map { row!!.findViewById<android.widget.TextView>(it)!!.text.toString() }
            // the start shows its AM/PM only when the meeting crosses noon or midnight
            val startPattern = if (at("a", start) == at("a", start + 1_800_000)) "h:mm" else "h:mm a"
            // E.g. 11:45 to 12:15 reads "11:45 AM - 12:15 PM", but 10:00 to 10:30 reads "10:00 -
            // 10:30 AM".
            assertEquals(listOf("Standup", at(startPattern, start) + " - " + at("h:mm a", start + 1_800_000), "Room m4", "Meeting"), texts)
        }
    }
}
