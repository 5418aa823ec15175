/*
 * Robolectric tests that start the app against a local stub backend on port 8089, open one in-app
 * path and check what the resulting screens show and do: the profile tiles, attendee profile
 * editing and picture upload, settings switches, About, the web view, and the video and audio
 * players. Each test seeds backend tables with `seed`/`rows`/`setting`, navigates with
 * `Navigator.open`, and reads the window from `h.follow()`. The looper is paused, so work posted
 * to the main thread runs only when a test idles. The private helpers lay out lists, walk view
 * trees and click menu items so the assertions can compare plain lists of shown text.
 */
package com.selbero.azimov.profile

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.setting
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.R
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.DetailsViewFragment
import com.selbero.azimov.fragments.MyProfileFragment
import com.selbero.azimov.fragments.ProfileImageUploadFragment
import com.selbero.azimov.services.SyncSession
import com.selbero.azimov.fragments.AboutFragment
import com.selbero.azimov.fragments.SettingsFragment
import com.selbero.azimov.view.SwitchRowView
import com.selbero.azimov.fragments.WebViewFragment
import com.selbero.azimov.fragments.DiscoverFragment
import com.selbero.azimov.events.TextHolder
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.fragments.VideoPlayerFragment
import com.selbero.azimov.fragments.InterstitialVideoFragment
import android.widget.VideoView
import org.robolectric.shadows.ShadowVideoView
import com.selbero.azimov.util.Navigator
import com.selbero.stub.Backend
import com.selbero.stub.Profiles
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** My Profile, settings, About, the web view and the players, in a started app (behind the sign-in). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProfileTest {

    @get:Rule
    val h = AppHarness()

    /** Starts the app up to its main window (signed in with the link of [magicToken] when given), then opens the path there and follows to the window that shows it. */
    private fun openInApp(path: String, tables: JSONObject = JSONObject(), magicToken: String? = null): FragmentActivity {
        // The launch intent is a sign-in with the token when one is given, otherwise the plain
        // start. The window is added to `h.started` before navigating, and the path opens only
        // after the first idle lets that window finish starting.
        h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, magicToken?.let { h.signIn(it) } ?: h.startApp()).setup().get())
        h.idle()
        Navigator.open(MessageArguments(path))
        h.idle()
        return h.follow()
    }

    /** The views of a laid out grid list, top to bottom. */
    private fun cells(list: RecyclerView): List<View> {
        // Exact specs give the list a fixed 1000 by 5000 box, so it creates child views without a
        // real screen. Only cells that fit within 5000 px are returned; any below that height are
        // missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun myProfileShowsTheSignedInUsersTilesAndOpensTheirTargets() {
        // The third tile is a website that needs login, yet it is still expected among the shown
        // titles.
        val tiles = JSONArray().put(JSONObject().put("title", "My code").put("url", "/qr_viewer"))
            .put(JSONObject().put("title", "Notes").put("url", "/notes"))
            .put(JSONObject().put("title", "Staff only").put("type", "website").put("url", "https://x.example").put("needs_login", 1))
        // The tiles reach the app only as the JSON text of one `settings_kv` row, so the tile
        // order here is the order they are expected on screen.
        val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_my_profile_tile", tiles.toString())))
        Backend(seed(tables), 8089).use {
            val window = openInApp("/my_profile")
            val profile = window.supportFragmentManager.fragments.filterIsInstance<MyProfileFragment>().single().requireView()
            val cells = cells(profile.findViewById(R.id.tiles_layout)!!)
            assertEquals(listOf("My code", "Notes", "Staff only"), cells.flatMap { shown(it) })
            assertEquals(listOf("Sign out"), shown(profile.findViewById(R.id.bbv_bottom_bar)!!))
            cells[0].performClick()
            h.idle()
            // The `/qr_viewer` tile does not open that path directly: the next window's navigation
            // URI is the barcode viewer with QR format and a 512 by 512 size.
            assertEquals("/barcode_viewer?barcode_format=QR_CODE&width=512&height=512",
                h.follow().intent.getParcelableExtra<android.net.Uri>("navigation").toString())
        }
    }

    @Test
    fun theRolesTileListsTheUsersRoles() {
        val tiles = JSONArray().put(JSONObject().put("title", "My roles").put("type", "roles"))
        // The user row carries the magic token used for sign-in, so the roles shown are those of
        // the signed-in user 1, in stored order.
        val users = rows(JSONObject().put("user_id", 1).put("magic_token", "M1").put("roles", JSONArray().put("Speaker").put("Staff")))
        Backend(seed(JSONObject().put("settings_kv", rows(setting("CONFIG_my_profile_tile", tiles.toString()))), users), 8089).use {
            val profile = openInApp("/my_profile", magicToken = "M1")
            cells(profile.supportFragmentManager.fragments.filterIsInstance<MyProfileFragment>().single().requireView().findViewById(R.id.tiles_layout)!!)[0].performClick()
            h.idle()
            val roles = h.follow().supportFragmentManager.fragments.filterIsInstance<com.selbero.azimov.fragments.RolesListFragment>().single().requireView()
            assertEquals(listOf("Speaker", "Staff"), cells(roles.findViewById(R.id.rv_roles)!!).flatMap { shown(it) })
        }
    }

    @Test
    fun aWebPageOpensInTheInAppWebViewWithItsLinksHandled() {
        Backend(seed(JSONObject()), 8089).use {
            // The target address is URI-encoded so its own `://` and path stay one query value of
            // `/web`.
            val window = openInApp("/web?url=" + android.net.Uri.encode("https://events.example/agenda"))
            val page = window.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
            val web = shadowOf(page.requireView().findViewById<android.webkit.WebView>(R.id.webview))
            assertEquals("https://events.example/agenda", web.lastLoadedUrl)
            // a web link stays in the view
            val view = page.requireView().findViewById<android.webkit.WebView>(R.id.webview)
            // Returning true means the view handles the link itself, which the next assertion
            // confirms by the new last loaded URL.
            assertEquals(true, web.webViewClient.shouldOverrideUrlLoading(view, "https://events.example/speakers"))
            assertEquals("https://events.example/speakers", web.lastLoadedUrl)
            // a mail link opens the e-mail apps
            web.webViewClient.shouldOverrideUrlLoading(view, "mailto:desk@events.example?subject=Hi")
            // The `mailto:` link starts an `ACTION_SEND` intent; only the address reaches
            // `EXTRA_EMAIL`, the `?subject=` query is not part of it.
            val mail = shadowOf(window).nextStartedActivity
            assertEquals(android.content.Intent.ACTION_SEND, mail.action)
            assertEquals(listOf("desk@events.example"), mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)!!.toList())
            // the app's own link opens its screen
            web.webViewClient.shouldOverrideUrlLoading(view, "azimov:///my_profile")
            h.idle()
            assertEquals("/my_profile", h.follow().intent.getParcelableExtra<android.net.Uri>("navigation")!!.path)
        }
    }

    /** The first view under [view] that shows [text]. */
    private fun find(view: View, text: String): View? = when {
        // Depth-first and pre-order: a matching `TextView` wins over any later sibling, and the
        // first match in child order is returned, so duplicate texts resolve to the topmost in the
        // tree.
        view is android.widget.TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** The menu item of the title in the window's options menu, clicked. */
    private fun clickMenu(window: FragmentActivity, title: String, idle: Boolean = true) {
        val menu = shadowOf(window).optionsMenu
        // `single` throws when no item or more than one item has the title, so a test fails at
        // once on a missing or ambiguous menu entry.
        val item = (0 until menu.size()).map { menu.getItem(it) }.single { it.title.toString() == title }
        (item as androidx.appcompat.view.menu.MenuItemImpl).invoke()
        // Passing `idle = false` lets a test observe state before the click's posted main-thread
        // work runs.
        if (idle) h.idle()
    }

    /**
     * Sign-in row for user 1; its user id matches attendee serial 1 in `ownTables`, which makes
     * that attendee page the user's own.
     */
    private val ada = JSONArray().put(JSONObject().put("username", "ada").put("password", "pw").put("user_id", 1).put("token", "session"))

    /** The own attendee page (attendee 1) of the signed-in user 1, in its window. */
    private fun ownPage(): org.robolectric.android.controller.ActivityController<DualPanelActivity> {
        h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get())
        h.idle()
        Navigator.open(MessageArguments("/attendee?serial=1"))
        h.idle()
        // The attendee window comes from the app's next started activity, and the controller (not
        // only the activity) is returned so tests can pause and resume the page around the editor.
        return Robolectric.buildActivity(DualPanelActivity::class.java, shadowOf(h.app).nextStartedActivity).setup().also { h.started.add(it.get()); h.idle() }
    }

    /**
     * The header section points at attendee 1 by `serial_ref`, which is what renders the name and,
     * when the setting allows it, the Edit profile button.
     */
    private fun ownTables(vararg settings: JSONObject) = JSONObject()
        .put("attendee", rows(JSONObject().put("serial", 1).put("first_name", "Ada").put("last_name", "Lovelace")))
        .put("detail_sections", rows(JSONObject().put("id", "h").put("style", "header").put("serial_ref", 1).put("object_type", "attendee")))
        .put("settings_kv", rows(*settings))

    @Test
    fun editingTheProfileSavesItOnTheBackendAndShowsTheNewNamesCancelDiscards() {
        val seed = seed(ownTables(setting("CONFIG_attendees_enable_profile_editing", "1")), ada)
        Backend(seed, 8089).use {
            val page = ownPage()
            fun header() = shown(page.get().supportFragmentManager.fragments.filterIsInstance<DetailsViewFragment>().single().requireView())
            assertEquals(listOf("Ada Lovelace", "Edit profile"), header())
            fun names(form: View) = listOf(R.id.first_name, R.id.last_name).map { form.findViewById<android.widget.EditText>(it)!! }
            fun edit(): Pair<FragmentActivity, List<android.widget.EditText>> {
                find(page.get().window.decorView, "Edit profile")!!.performClick()
                h.idle()
                // The page is paused while the editor is in front and resumed later, so the header
                // is reread on resume rather than while hidden.
                page.pause()
                val editor = h.follow()
                return editor to names(editor.supportFragmentManager.fragments.filterIsInstance<DetailsViewFragment>().single().requireView())
            }
            // Save sends the names to the backend, and the page shows them
            val (editor, fields) = edit()
            assertEquals(listOf("Ada", "Lovelace"), fields.map { it.text.toString() })
            fields[0].setText("Grace")
            fields[1].setText("Hopper")
            clickMenu(editor, "Save")
            // Checked on the backend directly, before resuming the page, so the save must already
            // have reached it by the time Save's posted work has run.
            assertEquals(listOf("Grace", "Hopper"), listOf("first_name", "last_name").map { Profiles.of(seed).profile(1).getString(it) })
            assertEquals(true, editor.isFinishing)
            page.resume()
            h.idle()
            assertEquals(listOf("Grace Hopper", "Edit profile"), header())
            // Cancel (confirmed) discards the edit
            val (again, typed) = edit()
            assertEquals(listOf("Grace", "Hopper"), typed.map { it.text.toString() })
            typed[0].setText("Bob")
            clickMenu(again, "Cancel")
            // The positive button of the latest dialog confirms the discard; the backend still
            // holds the saved names afterwards.
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            h.idle()
            assertEquals(true, again.isFinishing)
            assertEquals("Grace", Profiles.of(seed).profile(1).getString("first_name"))
            page.resume()
            h.idle()
            assertEquals(listOf("Grace Hopper", "Edit profile"), header())
        }
    }

    @Test
    fun theSavedProfilesAnswerClosesTheEditorOnTheMainThread() {
        val seed = seed(ownTables(setting("CONFIG_attendees_enable_profile_editing", "1")), ada)
        Backend(seed, 8089).use {
            val page = ownPage()
            find(page.get().window.decorView, "Edit profile")!!.performClick()
            h.idle()
            page.pause()
            val editor = h.follow()
            clickMenu(editor, "Save", idle = false)
            repeat(100) { if (Profiles.of(seed).profile(1).optString("first_name") != "Ada") Thread.sleep(20) }
            // After Save is clicked without idling, the editor must still be open even after
            // waiting: it closes only once the main looper is idled, so the answer is handled on
            // the main thread.
            Thread.sleep(300)
            assertEquals(false, editor.isFinishing)
            h.idle()
            assertEquals(true, editor.isFinishing)
        }
    }

    /** The settings rows of the settings screen shown in the window: title to checked (null while disabled). */
    private fun settingRows(window: FragmentActivity): List<SwitchRowView> {
        // Recursive walk in child order; rows nested inside other `SwitchRowView`s are not
        // searched, because a matching view is returned without descending.
        fun rows(v: View): List<SwitchRowView> = if (v is SwitchRowView) listOf(v)
            else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { rows(v.getChildAt(it)) } else emptyList()
        return rows(window.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().requireView())
    }

    /**
     * `associate` keeps row order, so the keys list matches the screen top to bottom; two rows
     * with the same first text would collapse into one entry.
     */
    private fun states(rows: List<SwitchRowView>) = rows.associate { shown(it).first() to (if (it.isEnabled) it.isChecked else null) }

    @Test
    fun eachSettingTogglesAndStays() {
        val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_feature_attendee_list", "true"),
            setting("CONFIG_beacon_all_enable", "true"), setting("CONFIG_settings_show_analytics_optin", "true"),
            setting("CONFIG_settings_show_analytics_track_user_id", "true")))
        // Location permissions and an enabled Bluetooth adapter are set up before opening,
        // presumably so the location rows start enabled rather than null.
        h.allow(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        Backend(seed(tables), 8089).use {
            val window = openInApp("/settings")
            val before = states(settingRows(window))
            assertEquals(listOf("Show me in the attendee list", "Allow direct messages", "Allow e-mail contact", "Push notifications",
                "Location sharing", "Location-based notifications", "Share usage data", "Share my user id"), before.keys.toList())
            // each row but the attendee list's (which disables the contact rows), from the last up (usage data disables the user id row)
            settingRows(window).drop(1).reversed().forEach { it.performClick(); h.idle() }
            Navigator.open(MessageArguments("/settings"))
            h.idle()
            val after = states(settingRows(h.follow()))
            // Expected state after toggling: every value flips except the attendee list's, and the
            // user id row is then disabled. For example, usage data true becomes false, which
            // turns "Share my user id" from true into null.
            assertEquals(before.mapValues { (title, on) -> if (title == "Show me in the attendee list") on else !on!! }
                .plus("Share my user id" to null), after)
            // leaving the attendee list stays, and the contact rows are disabled
            settingRows(h.started.last() as FragmentActivity)[0].performClick()
            h.idle()
            Navigator.open(MessageArguments("/settings"))
            h.idle()
            // With the attendee list off, its row reads false and the next two rows (direct
            // messages and e-mail) are disabled, so they map to null.
            assertEquals(listOf(false, null, null), states(settingRows(h.follow())).values.take(3))
        }
    }

    @Test
    fun aNewPictureFromTheGalleryUploadsAsTheProfilePicture() {
        val seed = seed(ownTables(setting("CONFIG_attendee_allow_profile_upload", "1")), ada)
        Backend(seed, 8089).use {
            val page = ownPage()
            val view = page.get().supportFragmentManager.fragments.filterIsInstance<DetailsViewFragment>().single().requireView()
            // The last child of the picture background is the one clicked to start the upload,
            // which shows a dialog fragment tagged "dialog".
            view.findViewById<android.view.ViewGroup>(R.id.detail_picture_bg)!!.let { it.getChildAt(it.childCount - 1) }.performClick()
            h.idle()
            val dialog = page.get().supportFragmentManager.findFragmentByTag("dialog") as ProfileImageUploadFragment
            dialog.requireView().findViewById<View>(R.id.gallery)!!.performClick()
            h.idle()
            // A real 4 by 4 PNG file is written so the picked image has bytes to decode and send.
            val picked = java.io.File(h.app.cacheDir, "picked.png").apply {
                outputStream().use { android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
            }
            // The result is delivered for the exact intent the gallery button started, with
            // `RESULT_OK` and the file URI as its data.
            shadowOf(page.get()).receiveResult(shadowOf(page.get()).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
                android.content.Intent().setData(android.net.Uri.fromFile(picked)))
            // Idles at most 50 times, stopping early once the session holds a picture URL; the
            // backend must then have stored non-empty picture bytes under that same URL.
            repeat(50) { if (SyncSession.getUserData("picture_url").isEmpty()) h.idle(1) }
            assertEquals(true, Profiles.of(seed).picture(1)!!.size > 0)
            assertEquals(Profiles.of(seed).profile(1).getString("picture_url"), SyncSession.getUserData("picture_url"))
        }
    }

    @Test
    fun aboutListsItsRowsAndSendFeedbackOpensAnEmail() {
        val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_feedback_email", "desk@events.example"),
            setting("CONFIG_feedback_subject", "App feedback")))
        Backend(seed(tables), 8089).use {
            val host = openInApp("/about")
            val list = host.supportFragmentManager.fragments.filterIsInstance<AboutFragment>().single().listView
            val rows = AppHarness.rowsOf(list)
            assertEquals(listOf("Settings", "Rate this app", "Tell a friend", "Send feedback", "Powered by Azimov"),
                rows.flatMap { shown(it) }.filter { !it.startsWith("Device ID") })
            rows.first { shown(it) == listOf("Send feedback") }.performClick()
            // The started intent wraps the mail intent in `EXTRA_INTENT`; the address and subject
            // come from the two feedback settings.
            val mail = shadowOf(h.app).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
            assertEquals(android.content.Intent.ACTION_SENDTO, mail.action)
            assertEquals(listOf("desk@events.example"), mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)!!.toList())
            assertEquals("App feedback", mail.getStringExtra(android.content.Intent.EXTRA_SUBJECT))
        }
    }

    @Test
    fun aBundledVideoPlaysWithItsControls() {
        Backend(seed(JSONObject()), 8089).use {
            val window = openInApp("/video?resource=intro")
            val screen = window.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single().requireView()
            val video = shadowOf(screen.findViewById<VideoView>(R.id.surface_view)!!)
            // A bundled video is addressed as an `android.resource` URI built from the package
            // name and the raw resource name given as `resource`.
            assertEquals("android.resource://com.selbero.azimov/raw/intro", video.videoURIString)
            assertEquals(ShadowVideoView.START, video.currentVideoState)
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.loading)!!.visibility)
            // Firing the prepared callback by hand stands in for the player getting ready; the
            // loading view is hidden only then.
            video.onPreparedListener.onPrepared(null)
            assertEquals(View.GONE, screen.findViewById<View>(R.id.loading)!!.visibility)
            // the video's controls pause it (tied to the view as VideoView does once its player opens: Robolectric's opens none)
            val view = screen.findViewById<VideoView>(R.id.surface_view)!!
            val controls = org.robolectric.util.ReflectionHelpers.getField<android.widget.MediaController>(view, "mMediaController")
            controls.setMediaPlayer(view)
            controls.show(0)
            // The pause button is found by the platform's own `pause` id, since it lives in the
            // system media controller layout.
            controls.findViewById<View>(android.content.res.Resources.getSystem().getIdentifier("pause", "id", "android"))!!.performClick()
            assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)
        }
    }

    @Test
    fun aLinksInterstitialVideoPlaysBeforeItsScreen() {
        val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_interstitial_video_enabled", "1")))
        Backend(seed(tables), 8089).use {
            // The link targets the settings screen but carries a `video_url`, so with
            // interstitials enabled the video plays first.
            val window = openInApp("/settings?video_url=" + android.net.Uri.encode("http://127.0.0.1:8089/media/intro.mp4"))
            val screen = window.supportFragmentManager.fragments.filterIsInstance<InterstitialVideoFragment>().single().requireView()
            val video = shadowOf(screen.findViewById<VideoView>(R.id.vv_video)!!)
            assertEquals("http://127.0.0.1:8089/media/intro.mp4", video.videoURIString)
            assertEquals(ShadowVideoView.START, video.currentVideoState)
            // Completing the video by hand must lead on to the linked screen, which holds exactly
            // one settings fragment.
            video.onCompletionListener.onCompletion(null)
            h.idle()
            assertEquals(1, h.follow().supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().size)
        }
    }

    /** The audio player's panel, in the popup window it shows in, or null. */
    private fun audioPanel(): View? = android.view.WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }
        .firstNotNullOfOrNull { it.findViewById<View>(R.id.media_control_panel) }

    @Test
    fun anAudioStreamPlaysInTheDiscoverScreensPlayerWithItsControls() {
        Backend(seed(JSONObject()), 8089).use {
            val window = openInApp("/discover")
            assertEquals(1, window.supportFragmentManager.fragments.filterIsInstance<DiscoverFragment>().size)
            // a 3 s WAV stream (8 kHz, 8 bit, mono)
            val wav = java.io.File(h.app.cacheDir, "talk.wav")
            java.io.DataOutputStream(wav.outputStream()).use { o ->
                val le32 = { v: Int -> o.writeInt(Integer.reverseBytes(v)) }
                val le16 = { v: Int -> o.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt()) }
                // Header values follow the standard WAV layout: 8000 samples/s times 1 byte each
                // gives 8000 bytes/s, so 3 s is 24000 data bytes. The RIFF size is 36 header bytes
                // after that field plus the data, 36 + 24000.
                o.writeBytes("RIFF"); le32(36 + 24000); o.writeBytes("WAVEfmt "); le32(16); le16(1); le16(1); le32(8000); le32(8000); le16(1); le16(8)
                o.writeBytes("data"); le32(24000); o.write(ByteArray(24000))
            }
            // Posting the file URI as a `TextHolder` on the event bus is what starts playback and
            // shows the panel while the discover screen is open.
            EventBus.post(TextHolder(android.net.Uri.fromFile(wav).toString()))
            h.idle(15)
            val panel = audioPanel()!!
            assertEquals(listOf("talk.wav", "00:01", "00:03"), shown(panel))
            panel.findViewById<View>(R.id.play_pause)!!.performClick()
            h.idle(10)
            // Shown texts are name, position and duration; after the first click the position
            // stays at 00:01 despite more idling, so that click paused playback.
            assertEquals(listOf("talk.wav", "00:01", "00:03"), shown(panel))
            panel.findViewById<View>(R.id.play_pause)!!.performClick()
            h.idle(30)
            // The second click resumes it, and the position reaches the 3 s duration of the
            // stream.
            assertEquals(listOf("talk.wav", "00:03", "00:03"), shown(panel))
            panel.findViewById<View>(R.id.close)!!.performClick()
            h.idle()
            // Close removes the popup entirely, so no root view holds the panel any more.
            assertEquals(null, audioPanel())
        }
    }
}
