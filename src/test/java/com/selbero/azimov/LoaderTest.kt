/*
 * Runs the Loader activity from a launcher intent under a paused main looper, with Backend serving
 * a seed built from event(), and checks where its step chain ends. It can end at the main window,
 * the event picker, the no-connection dialog, or a deep link passed on as navigation. freshInstall
 * resets the static stores before each test and endProcess runs after it. launch builds the
 * Loader, and next() polls the looper, shown dialogs and started activities. The step names the
 * Loader logs under its tag give the exact order the chain took.
 */
package com.selbero.azimov

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.pritelor.multievent.view.MEGActivity
import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.services.SyncSession
import com.selbero.stub.Backend
import core.product.AppInfoProvider
import core.product.Product
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

/** The Loader's chain from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LoaderTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The app's static stores outlive a test's Application: start each test from a fresh install. */
    @org.junit.Before
    fun freshInstall() {
        com.selbero.azimov.model.PrefsGlobal.reset()
        AppIdentity.reset()
        com.selbero.azimov.services.AppSettings.reset()
        com.selbero.azimov.model.KeyValueCache.getInstance().clear()
        // A static flag outlives each test's Application, so it is reset together with the stores.
        Loader.startupComplete = false
    }

    @org.junit.After
    fun endProcess() = AppHarness.endProcess()

    /**
     * One seed event: active, no login required, spanning three days in UTC, with a database
     * holding a single event row whose name carries the title, so each event's data can be told
     * apart.
     */
    private fun event(id: String, title: String) = JSONObject()
        .put("id", id).put("title", title).put("active", 1).put("login_required", 0)
        .put("start_date_tz", "2026-12-16T09:00:00Z").put("end_date_tz", "2026-12-18T18:00:00Z").put("tz", "UTC")
        .put("database", JSONObject().put("event", org.json.JSONArray()
            .put(JSONObject().put("serial", 1).put("name", "Keynote of $title"))))

    /**
     * Puts the events under the events key, the top-level shape the Backend seed takes in these
     * tests.
     */
    private fun seed(vararg events: JSONObject) = JSONObject().put("events", org.json.JSONArray(events.toList()))

    /** Behind the sign-in: the session a login stores for the event. */
    private fun signIn(eventId: String) {
        Product.getInstance().getAppComponent(AppInfoProvider::class.java).setEventId(eventId)
        // Stores a session for the current app id in SyncSession, so the Loader finds a signed-in
        // user without any login exchange.
        SyncSession.setToken(AppIdentity.getAppId(), "session", 1, 0)
    }

    /** The started activities, held as the system holds them (the app keeps only weak references). */
    private val started = ArrayList<android.app.Activity>()

    /**
     * setup() takes the Loader through create, start and resume, so its chain begins at once; with
     * data null the intent carries no deep link.
     */
    private fun launch(data: Uri? = null) = Robolectric.buildActivity(Loader::class.java,
        Intent(Intent.ACTION_MAIN).setClass(app, Loader::class.java).setData(data)).setup().also { started.add(it.get()) }

    /** Runs the looper and background work until an activity is started, or [dialog] handles a shown dialog. */
    private fun next(dialog: (AlertDialog) -> Boolean = { false }): Intent? {
        // 100 rounds of 100 ms looper time plus a 20 ms sleep give background threads about 2 s of
        // real time and 10 s of looper time before null is returned.
        repeat(100) {
            // idleFor advances the paused looper's clock and runs every posted or delayed message
            // that falls within the 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            (ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } as? AlertDialog)?.let { if (dialog(it)) return null }
            // nextStartedActivity removes the intent it returns, so each call consumes one start
            // and a later call sees only newer ones.
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /**
     * Keeps only messages logged under the Loader tag and strips the load-step prefix; the caller
     * then keeps the all-caps entries, which are the step names.
     */
    private fun steps() = ShadowLog.getLogsForTag("Loader").map { it.msg.removePrefix("load step: ") }

    @Test
    fun aSignedInStartRunsEveryStepAndOpensTheMainWindow() {
        val terms = "http://127.0.0.1:8089/terms"
        val summit = event("e1", "Summit").also { it.getJSONObject("database").put("settings_kv", org.json.JSONArray()
            .put(JSONObject().put("key", "CONFIG_terms_of_service_url").put("value", terms))) }
        Backend(seed(summit), 8089).use {
            signIn("e1")
            launch()
            val main = next()
            assertEquals(DualPanelActivity::class.java.name, main?.component?.className)
            // The full order on a signed-in start, from START through login, database check and
            // opening, to INTRO_DONE; any step added, dropped or moved fails the comparison.
            assertEquals(listOf("START", "SHOW_TERMS_OF_USE", "SHOW_MULTI_EVENT_PICKER", "LOGIN", "INIT_APP",
                "APP_INITIATED", "DATABASE_AVAILABILITY_CHECKED", "DATABASE_READY_TO_OPEN", "DATABASE_OPEN",
                "CHECK_SECURITY_UPDATE", "CHECK_GOOGLE_MAPS_AVAILABLE", "GOOGLE_MAPS_AVAILABLE_CHECKED", "INTRO", "INTRO_DONE"),
                steps().filter { it.matches(Regex("[A-Z_]+")) })
            // the event's terms (its settings, there with its database) open on the next start, once: the way back accepts them
            val again = launch()
            // On the second launch the Loader starts a VIEW intent for the terms URL from the
            // event's settings_kv instead of the main window.
            val page = next()
            assertEquals(Intent.ACTION_VIEW to terms, page?.action to page?.dataString)
            // Pausing, stopping, restarting and resuming plays the return from the browser, after
            // which the Loader goes on to the main window.
            again.pause().stop()
            again.restart().resume()
            assertEquals(DualPanelActivity::class.java.name, next()?.component?.className)
            // A third launch goes straight to the main window, so the terms page is not offered
            // again once it has been returned from.
            launch()
            assertEquals(DualPanelActivity::class.java.name, next()?.component?.className)
        }
    }

    @Test
    fun launchedTwiceThePickerShowsEachTimeAndACancelledSignInStaysThere() {
        Backend(seed(event("e1", "Summit"), event("e2", "Forum")), 8089).use {
            launch()
            val picker = next()
            assertEquals(MEGActivity::class.java.name, picker?.component?.className)
            // The picker intent is built into a real MEGActivity so its list can be tapped; the
            // first child under android.R.id.content is cast to ListView.
            val activity = Robolectric.buildActivity(MEGActivity::class.java, picker).setup().get().also { started.add(it) }
            val list = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView
            // The result is discarded; the call only runs the looper so the list's data can load
            // before the click.
            next()
            // signed out, the choice selects the event and asks for the sign-in; Cancel stays at the picker
            shadowOf(list).performItemClick(1)
            shadowOf(Looper.getMainLooper()).idle()
            // The sign-in dialog is found by its fragment tag login, and its cancel button
            // dismisses it.
            activity.supportFragmentManager.findFragmentByTag("login")!!.requireView().requireViewById<android.view.View>(R.id.btn_cancel).performClick()
            // null means no activity started within the polling window, so the cancel left the
            // user at the picker.
            assertEquals(null, next())
            // The chosen event stays selected even though the sign-in was cancelled.
            assertEquals("e2", AppIdentity.getAppId())
            // no terms page is set: the second start goes on to the picker again
            launch()
            assertEquals(MEGActivity::class.java.name, next()?.component?.className)
        }
    }

    @Test
    fun withTheServerDownTheNoConnectionDialogShowsAndItsButtonEndsTheLoaderWithoutADatabase() {
        // No Backend runs in this test, so the Loader cannot reach port 8089.
        signIn("e1")
        val loader = launch()
        var shown: AlertDialog? = null
        // The handler returns true at the first AlertDialog that is showing, so next() stops and
        // the dialog is kept for the checks below.
        next { dialog ->
            shown = dialog
            true
        }
        val dialog = shown!!
        assertEquals(app.getString(R.string.no_connection_message), dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // isFinishing shows that the positive button called finish() on the Loader.
        assertTrue(loader.get().isFinishing)
    }

    @Test
    fun aDeepLinkGivenAtStartReachesTheMainWindowAsItsNavigation() {
        Backend(seed(event("e1", "Summit")), 8089).use {
            signIn("e1")
            // The link names the schedule path and event e1, the same event the session was stored
            // for.
            launch(Uri.parse("azimov:///schedule?event_id=e1"))
            val main = next()
            assertEquals(DualPanelActivity::class.java.name, main?.component?.className)
            // The Loader hands the link on as the navigation extra; only its path is compared.
            assertEquals("/schedule", main?.getParcelableExtra<Uri>("navigation")?.path)
        }
    }
}
