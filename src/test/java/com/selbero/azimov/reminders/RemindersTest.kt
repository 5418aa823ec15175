/*
 * Drives a session's reminder through the details page's reminder section and checks the results:
 * the lead time stored on the session, the alarm in Robolectric's AlarmManager shadow, the
 * section's label, and the notification posted when the alarm fires. chooseLeadTime taps the
 * section, picks a labelled row in the ReminderFragment list, then presses the next dialog's
 * neutral button. The alarm is set or removed in the background, so awaitAlarm polls before any
 * alarm is checked. Each test seeds one session with an add_reminder section and closes its
 * Backend with use.
 */
package com.selbero.azimov.reminders

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.AppHarness
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.DetailsViewFragment
import com.selbero.azimov.util.Navigator
import com.selbero.azimov.Loader
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.rowsOf
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.R
import com.selbero.azimov.fragments.ReminderFragment
import com.selbero.azimov.model.Session
import com.selbero.stub.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/**
 * Reminders on a session, from its details page's reminder section.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RemindersTest {

    @get:Rule
    val h = AppHarness()
    private val tables = JSONObject()
        .put("event", rows(JSONObject().put("serial", 1).put("name", "Keynote")
            .put("time_start", "2026-12-20 09:00:00").put("time_stop", "2026-12-20 10:00:00")))
        .put("detail_sections", rows(JSONObject().put("id", "r").put("style", "add_reminder").put("content", JSONObject.NULL)
            .put("serial_ref", 1).put("object_type", "event")))

    init {
        // Grants calendar read and write permissions before any test body runs.
        h.allow(android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR)
    }

    /** Opens the session's reminder list on its [page] and picks the lead time [label] for this session alone. */
    private fun chooseLeadTime(label: String, page: androidx.fragment.app.Fragment = h.open("/event?serial=1")) {
        // The click goes to the parent of the reminder button, the whole section, not to the
        // button itself.
        val section = page.requireView().findViewById<android.view.View>(R.id.btn_reminder)!!.parent as android.view.View
        section.performClick()
        h.idle()
        // The list is a ReminderFragment tagged dialog on the page's activity. The cast throws if
        // something else holds that tag.
        val dialog = (page.requireActivity() as FragmentActivity).supportFragmentManager.findFragmentByTag("dialog") as ReminderFragment
        // first throws unless some row shows exactly the label and nothing else.
        rowsOf(dialog.listView).first { shown(it) == listOf(label) }.performClick()
        h.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        h.idle()
    }

    /**
     * A getter, so each use reads the shadow of the app's AlarmManager at that moment.
     */
    private val alarms get() = shadowOf(h.app.getSystemService(AlarmManager::class.java))

    /** The reminder's alarm is set (or removed) in the background: waits until it is [set] (or not). */
    private fun awaitAlarm(set: Boolean) = repeat(100) { if ((alarms.peekNextScheduledAlarm() != null) != set) h.idle(1) }

    @Test
    fun choosingALeadTimeSetsTheSessionsReminderAndItsAlarm() {
        Backend(seed(tables), 8089).use {
            h.startApp()
            chooseLeadTime("15 minutes before")
            awaitAlarm(true)
            assertEquals(15, Session(1).details.reminder)
            val start = java.time.Instant.parse("2026-12-20T09:00:00Z").toEpochMilli()
            // 15 minutes is 15 * 60_000 = 900_000 ms, so the alarm triggers 900,000 ms before the
            // session's 09:00 UTC start.
            assertEquals(start - 15 * 60_000, alarms.nextScheduledAlarm!!.triggerAtMs)
        }
    }

    @Test
    fun theSessionsPageShowsTheReminderSetOnIt() {
        Backend(seed(tables), 8089).use {
            // Here the main DualPanelActivity is built by hand and the session is opened through
            // Navigator, so the details page has to be found among that window's fragments.
            h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get())
            h.idle()
            Navigator.open(MessageArguments("/event?serial=1"))
            h.idle()
            val page = h.follow().supportFragmentManager.fragments.filterIsInstance<DetailsViewFragment>().single()
            assertTrue("ADD REMINDER" in shown(page.requireView()))
            chooseLeadTime("15 minutes before", page)
            // Setting a reminder changes the section's label from ADD REMINDER to EDIT REMINDERS.
            assertTrue("EDIT REMINDERS" in shown(page.requireView()))
        }
    }

    @Test
    fun theAlarmPostsANotificationThatOpensTheSession() {
        Backend(seed(tables), 8089).use {
            h.startApp()
            chooseLeadTime("15 minutes before")
            awaitAlarm(true)
            // Sending the alarm's PendingIntent posts the notification, and single throws if none
            // or several were posted.
            alarms.nextScheduledAlarm!!.operation!!.send()
            h.idle()
            val notifications = shadowOf(h.app.getSystemService(NotificationManager::class.java))
            val shown = shadowOf(notifications.allNotifications.single())
            assertEquals("Summit", shown.contentTitle)
            assertEquals("Keynote starts in 15 minutes", shown.contentText)
            notifications.allNotifications.single().contentIntent.send()
            // Robolectric records started activities without launching them, so the Loader is
            // built from the recorded intent and set up by hand.
            val loader = shadowOf(h.app).nextStartedActivity
            assertEquals(Loader::class.java.name, loader.component?.className)
            h.started.add(Robolectric.buildActivity(Loader::class.java, loader).setup().get())
            h.idle()
            h.follow()
        }
    }

    @Test
    fun choosingNoReminderRemovesTheAlarm() {
        Backend(seed(tables), 8089).use {
            h.startApp()
            chooseLeadTime("15 minutes before")
            awaitAlarm(true)
            // Picking No reminder after 15 minutes was set removes the alarm again.
            chooseLeadTime("No reminder")
            awaitAlarm(false)
            assertEquals(null, alarms.nextScheduledAlarm)
        }
    }
}
