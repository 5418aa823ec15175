/*
 * Drives the game features of a started app. It covers the actions tabs, codes entered or scanned,
 * the leaderboard, action details with sharing, and game actions counted from session feedback and
 * sharing. Most tests use backend(): a seed with one actions section of two actions, a WELCOME
 * code worth 10 points and two users, closed by use at the end of each test. Under Robolectric,
 * started activities are only recorded. So screens are reached by posting a MessageArguments path
 * on the EventBus and building the next recorded intent as a DualPanelActivity. Points and rank
 * are read back from the PREF_GAME_USER_GLOBAL_STATS preference, and server answers are read from
 * the latest toast.
 */
package com.selbero.azimov.game

import com.selbero.azimov.AppHarness.Companion.setting
import androidx.recyclerview.widget.RecyclerView
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.R
import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.model.AppPreferences
import com.selbero.azimov.services.SyncSession
import com.selbero.stub.Backend
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ShareActionProvider
import androidx.core.view.MenuItemCompat
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.model.bus.EventBus
import com.selbero.stub.CameraLens
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** The game of a started app (behind the sign-in) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class GameTest {

    @get:Rule
    val h = AppHarness()

    /** One tab of two actions, the code WELCOME (10 points); users 1 (token "session") and 8 (12 points). */
    private fun backend(): Backend {
        // Action connections and the forced leaderboard are both switched on.
        val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_feature_action_connections", "true"),
            setting("CONFIG_actions_force_leaderboard_enabled", "true")))
        // User 1 holds the token "session" and starts with no points. Bob, user 8, has 12, so
        // after the 10-point code Ann ranks 2.
        val users = rows(JSONObject().put("user_id", 1).put("token", "session").put("first_name", "Ann"),
            JSONObject().put("user_id", 8).put("first_name", "Bob").put("points", 12))
        // add_feedback has a limit of 3, which the actions tab shows as progress such as 1/3.
        // share_twitter is shareable, and its description carries bold markup.
        val actions = rows(JSONObject().put("key", "add_feedback").put("label", "Rate a session").put("points", 2).put("limit", 3),
            JSONObject().put("key", "share_twitter").put("label", "Share").put("points", 1).put("shareable", true)
                .put("description", "Tell <b>a friend</b>"))
        val game = JSONObject().put("sections", rows(JSONObject().put("key", "main").put("type", "actions").put("actions", actions)))
            .put("codes", rows(JSONObject().put("code", "WELCOME").put("points", 10).put("label", "Welcome desk")))
        // The game object is put onto the JSONObject returned by seed, next to the tables and
        // users.
        return Backend(seed(tables, users).put("game", game), 8089)
    }

    private fun submit(code: String): String {
        // The toast count is taken before submitting so the loop can tell when a new toast has
        // appeared. The loop runs up to 50 single idle steps, followed by one full idle.
        val shown = ShadowToast.shownToastCount()
        GameCodeHandler().submitCode(code)
        // the server's answer comes off the main thread
        repeat(50) { if (ShadowToast.shownToastCount() == shown) h.idle(1) }
        h.idle()
        return ShadowToast.getTextOfLatestToast().toString()
    }

    private fun stored(key: String) = AppPreferences.getDefault().getString(key, "")

    /** The main window the app starts for the intent (its last navigation), as the system starts it. */
    private fun window(intent: Intent? = shadowOf(h.app).nextStartedActivity) =
        Robolectric.buildActivity(DualPanelActivity::class.java, intent!!).setup().also { h.started.add(it.get()); h.idle() }

    /** The app started up to its main window, and there the screen of the path, in the window it opens (which covers the first: it pauses and stops). */
    private fun openInApp(path: String) = window(h.startApp()).let { EventBus.post(MessageArguments(path)); it.pause().stop(); window() }

    /** The texts of a laid out list, top to bottom. */
    private fun shownList(list: RecyclerView): List<String> {
        // measure(0, 0) passes unspecified specs. The fixed layout bounds let the RecyclerView
        // create its visible children before their texts are read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return AppHarness.shown(list)
    }

    @Test
    fun theActionsTabListsTheServersActionsWithTheUsersCount() = backend().use {
        openInApp("/game")
        // One ADD_FEEDBACK event raises add_feedback's count to 1.
        GameApi.getInstance().logEvent(GameAnalyticsEvent.ADD_FEEDBACK, mapOf<String, Any>("serial" to 1))
        h.idle()
        EventBus.post(MessageArguments("/game"))
        // Posting /game again and building the resulting window shows the count 1/3 ahead of the
        // action labels.
        assertEquals(listOf("1/3", "Rate a session", "Share"), shownList(window().get().findViewById(R.id.rv_game_actions_grid)!!))
    }

    @Test
    fun aCodeAddsItsPointsAndTheRankFollows() = backend().use {
        h.startApp()
        // The code is accepted with a leading space, and the toast joins the points and the code's
        // label.
        assertEquals("+10 points: Welcome desk", submit(" WELCOME"))
        assertEquals(10, JSONObject(stored("PREF_GAME_USER_GLOBAL_STATS")).getInt("points"))
        // Rank 2 follows from Bob's 12 points against Ann's 10.
        assertEquals(2, JSONObject(stored("PREF_GAME_USER_GLOBAL_STATS")).getInt("rank"))
    }

    @Test
    fun aUsedOrUnknownCodeIsRefusedWithTheServersMessage() = backend().use {
        h.startApp()
        submit("WELCOME")
        // Lower-case welcome counts as the same, already used code.
        assertEquals("This code was already used", submit("welcome"))
        assertEquals("Unknown code", submit("NOPE"))
        // Neither refused code changes the 10 stored points.
        assertEquals(10, JSONObject(stored("PREF_GAME_USER_GLOBAL_STATS")).getInt("points"))
    }

    @Test
    fun theLeaderboardListsUsersByPoints() = backend().use {
        val game = openInApp("/game")
        submit("WELCOME")
        // the game screen's Leaderboard
        ArrayList<View>().also { game.get().window.decorView.findViewsWithText(it, "Leaderboard", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
            .single().performClick()
        // Each user takes two texts, points and then a ranked name, with the highest score first.
        assertEquals(listOf("12 points", "1. Bob", "10 points", "2. Ann"), shownList(window().get().findViewById(R.id.rv_game_actions_grid)!!))
    }

    @Test
    fun feedbackSubmittedInASessionReachesTheGameAsItsAction() {
        // A single required yes/no question is enough for the form to submit after Yes. The
        // feedback action flag is turned on in the settings.
        val session = JSONObject().put("serial", 1).put("name", "Keynote").put("time_start", "2026-12-16 09:00:00").put("time_stop", "2026-12-16 10:00:00")
        val tables = JSONObject().put("event", rows(session))
            .put("detail_sections", rows(JSONObject().put("id", "fb1").put("style", "feedback").put("serial_ref", 1).put("object_type", "event")
                .put("extras", JSONObject().put("feedback_set", 1).toString())))
            .put("feedback_question", rows(JSONObject().put("serial", 11).put("question_set", 1).put("sort_order", 1).put("title", "Attended?").put("type", "yesno").put("required", 1)))
            .put("settings_kv", rows(setting("CONFIG_feature_action_connections", "true"), setting("CONFIG_actions_feedback_action_enabled", "true")))
        val game = JSONObject().put("sections", rows(JSONObject().put("key", "main").put("type", "actions")
            .put("actions", rows(JSONObject().put("key", "add_feedback").put("label", "Rate a session").put("points", 2).put("limit", 3)))))
        Backend(seed(tables, rows(JSONObject().put("user_id", 1).put("token", "session"))).put("game", game), 8089).use {
            h.startApp()
            com.selbero.azimov.model.Session(1).toggleFavorite()
            val root = h.open("/event?serial=1").requireView()
            root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(5000, android.view.View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1000, 5000)
            // press takes the first Button whose text equals the given text, skipping other views
            // that carry the same text.
            fun press(text: String) = ArrayList<android.view.View>().also { root.findViewsWithText(it, text, android.view.View.FIND_VIEWS_WITH_TEXT) }
                .first { it is android.widget.Button && (it as android.widget.Button).text == text }.performClick()
            press("Yes")
            press("Submit feedback")
            h.idle()
            // fetchSections must return exactly one section, and it must be an actions tab. An
            // add_feedback count of 1 ties the submitted feedback to that action.
            val tab = GameApi.getInstance().fetchSections().single() as GameActionsTab
            assertEquals(1, tab.actionsByKey.getValue("add_feedback").progress.count)
        }
    }

    @Test
    fun sharingASessionByEmailReachesTheGameAsItsAction() {
        val session = JSONObject().put("serial", 1).put("name", "Keynote").put("time_start", "2026-12-16 09:00:00").put("time_stop", "2026-12-16 10:00:00")
        val tables = JSONObject().put("event", rows(session))
            .put("detail_sections", rows(JSONObject().put("id", "sh").put("style", "share").put("serial_ref", 1).put("object_type", "event")
                .put("extras", JSONObject().put("share", org.json.JSONArray().put("email")).toString())))
            .put("settings_kv", rows(setting("CONFIG_feature_action_connections", "true")))
        val game = JSONObject().put("sections", rows(JSONObject().put("key", "main").put("type", "actions")
            .put("actions", rows(JSONObject().put("key", "share_email").put("label", "Share by e-mail").put("points", 1).put("limit", 3)))))
        Backend(seed(tables, rows(JSONObject().put("user_id", 1).put("token", "session"))).put("game", game), 8089).use {
            openInApp("/game")
            EventBus.post(MessageArguments("/event?serial=1"))
            // the e-mail row of the share section: the row around its content
            var row: android.view.View = window().get().findViewById(R.id.content_layout)!!
            while (!row.hasOnClickListeners()) row = row.parent as android.view.View
            row.performClick()
            h.idle()
            val tab = GameApi.getInstance().fetchSections().single() as GameActionsTab
            // One share by e-mail gives share_email a count of 1.
            assertEquals(1, tab.actionsByKey.getValue("share_email").progress.count)
        }
    }

    @Test
    fun anActionsDetailsShowItsPointsAndShareText() = backend().use {
        h.startApp()
        // The sections are fetched and the harness idled before the details screen is opened by
        // its action key.
        GameApi.getInstance().fetchSections()
        h.idle()
        val details = h.open("/game_action?key=share_twitter")
        val root = details.requireView()
        // The points text uses the singular for 1, and the description shows without its bold
        // markup.
        assertEquals(listOf("Share", "1 point", "Tell a friend"), listOf(R.id.game_action_details_label,
            R.id.game_action_details_value_points, R.id.game_action_details_description).map { root.findViewById<TextView>(it)!!.text.toString() })
        // A mail app is registered for text/plain ACTION_SEND so that the share provider's app
        // list has an entry to pick.
        shadowOf(h.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.mail"; name = "com.example.mail.Send"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.mail" } }
            filter = IntentFilter(Intent.ACTION_SEND)
        })
        // the share item as the app bar inflates it, and a send app chosen in its list
        val menu = MenuBuilder(details.requireContext())
        // The options menu is built by hand on a MenuBuilder. The share item's provider must be a
        // ShareActionProvider for the cast to work.
        details.onCreateOptionsMenu(menu, SupportMenuInflater(details.requireContext()))
        val provider = MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_share)) as ShareActionProvider
        val apps = menu.addSubMenu("apps")
        // onPrepareSubMenu fills the submenu with send apps. Choosing item 0 starts the mail
        // activity, which the shadow application then reports.
        provider.onPrepareSubMenu(apps)
        apps.performIdentifierAction(apps.getItem(0).itemId, 0)
        val sent = shadowOf(h.app).nextStartedActivity
        assertEquals(ComponentName("com.example.mail", "com.example.mail.Send"), sent.component)
        assertEquals("I just did \"Share\" at Summit!", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** The user allows at the app's last permission prompt, a window of its own that pauses [window] meanwhile. */
    private fun allowAtPrompt(window: ActivityController<DualPanelActivity>) {
        // The window's last recorded permission request supplies the request code and the
        // permissions.
        val request = shadowOf(window.get()).lastRequestedPermission
        // Reading the started prompt also removes it from the queue, so the next window() call
        // gets the app's own navigation.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(h.app).nextStartedActivity.action)
        // The permissions are granted in the harness.
        h.allow(*request.requestedPermissions)
        // The window is paused, handed a zero for each permission (PERMISSION_GRANTED is 0), and
        // resumed, as happens around a system prompt.
        window.pause()
        window.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        window.resume()
        h.idle()
    }

    @Test
    fun theFirstScanAfterAllowingTheCameraOpensTheScanner() = backend().use {
        val game = openInApp("/game")
        // the bottom bar's "Enter a code", "Scan a code", and Allow at the camera prompt
        ArrayList<View>().also { game.get().window.decorView.findViewsWithText(it, "Enter a code", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
            .single().performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 0, 0) }
        allowAtPrompt(game)
        // After Allow, the next window holds a BarcodeScannerFragment in frame_master.
        assertTrue(window().get().supportFragmentManager.findFragmentById(R.id.frame_master) is com.selbero.azimov.fragments.BarcodeScannerFragment)
    }

    @Test
    fun aCodeScannedThroughTheCameraAddsItsPoints() = backend().use {
        val game = openInApp("/game")
        // The camera is granted up front, so scanning opens without a prompt.
        h.allow(Manifest.permission.CAMERA)
        // the action's cell in the game screen's grid
        val grid = game.get().findViewById<RecyclerView>(R.id.rv_game_actions_grid)!!
        // The grid has children only after shownList lays it out. Clicking child 1 starts the
        // details window that window() then builds.
        shownList(grid)
        grid.getChildAt(1).performClick()
        val details = window()
        // the bottom bar's "Enter a code", then "Scan a code"
        ArrayList<View>().also { details.get().window.decorView.findViewsWithText(it, "Enter a code", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
            .single().performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 0, 0) }
        h.idle()
        // The scanner opens in its own window, built from the intent that the dialog's choice
        // started.
        val scanner = window()
        // Once CameraLens shows WELCOME, the scanner finishes.
        CameraLens.show("WELCOME")
        h.idle()
        assertTrue(scanner.get().isFinishing)
        // Pausing and resuming the details window is what it sees when it comes back to the front.
        // After that, the code's toast and the 10 stored points are checked.
        details.pause().resume()
        h.idle()
        assertEquals("+10 points: Welcome desk", ShadowToast.getTextOfLatestToast().toString())
        assertEquals(10, JSONObject(stored("PREF_GAME_USER_GLOBAL_STATS")).getInt("points"))
    }

    @Test
    fun theGameScreenListsItsTabsAndActionsFromTheServer() {
        // Only action connections are switched on here, with no leaderboard flag.
        val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_feature_action_connections", "true")))
        fun action(key: String, label: String) = JSONObject().put("key", key).put("label", label).put("points", 1)
        // Two sections give the pager two pages, each titled by its section label.
        val game = JSONObject().put("sections", rows(
            JSONObject().put("key", "main").put("label", "Actions").put("type", "actions").put("actions", rows(action("add_feedback", "Rate a session"), action("share_twitter", "Share"))),
            JSONObject().put("key", "bonus").put("label", "Bonus").put("type", "actions").put("actions", rows(action("enable_bluetooth", "Turn on Bluetooth")))))
        val users = rows(JSONObject().put("user_id", 1).put("token", "session"), JSONObject().put("user_id", 8).put("points", 12))
        Backend(seed(tables, users).put("game", game), 8089).use {
            val host = openInApp("/game").get()
            // The header shows user 1's 0 points and rank 2, behind user 8's 12.
            assertEquals(listOf("0 points", "Rank 2"), AppHarness.shown(host.findViewById(R.id.game_header)!!))
            val pager = host.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)!!
            assertEquals(listOf("Actions", "Bonus"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
            // The grid shown holds the first section's two actions, in server order.
            assertEquals(listOf("Rate a session", "Share"), shownList(host.findViewById(R.id.rv_game_actions_grid)!!))
        }
    }
}
