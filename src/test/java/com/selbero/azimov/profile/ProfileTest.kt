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
import com.selbero.azimov.fragments.AboutFragment
import com.selbero.azimov.fragments.MyProfileFragment
import com.selbero.azimov.fragments.SettingsFragment
import com.selbero.azimov.view.SwitchRowView
import com.selbero.azimov.fragments.WebViewFragment
import com.selbero.azimov.util.Navigator
import com.selbero.stub.Backend
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowWebView

/** My Profile, settings, About, the web view and the players, in a started app (behind the sign-in). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProfileTest {

    private val h = AppHarness()

    /** Starts the app up to its main window, then opens the path there and follows to the window that shows it. */
    private fun openInApp(path: String, tables: JSONObject = JSONObject()): FragmentActivity {
        h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get())
        h.idle()
        Navigator.open(MessageArguments(path))
        h.idle()
        return h.follow()
    }

    /** The views of a laid out grid list, top to bottom. */
    private fun cells(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun myProfileShowsTheSignedInUsersTilesAndOpensTheirTargets() {
        val tiles = JSONArray().put(JSONObject().put("title", "My code").put("url", "/qr_viewer"))
            .put(JSONObject().put("title", "Notes").put("url", "/notes"))
            .put(JSONObject().put("title", "Staff only").put("type", "website").put("url", "https://x.example").put("needs_login", 1))
        val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_my_profile_tile", tiles.toString())))
        Backend(seed(tables), 8089).use {
            val window = openInApp("/my_profile")
            val profile = window.supportFragmentManager.fragments.filterIsInstance<MyProfileFragment>().single().requireView()
            val cells = cells(profile.findViewById(R.id.tiles_layout)!!)
            assertEquals(listOf("My code", "Notes", "Staff only"), cells.flatMap { shown(it) })
            assertEquals(listOf("Sign out"), shown(profile.findViewById(R.id.bbv_bottom_bar)!!))
            cells[0].performClick()
            h.idle()
            assertEquals("/barcode_viewer?barcode_format=QR_CODE&width=512&height=512",
                h.follow().intent.getParcelableExtra<android.net.Uri>("navigation").toString())
        }
    }

    /** Robolectric's web view throws on a restore without saved state, where Android's returns null (nothing restored). */
    @Implements(android.webkit.WebView::class)
    class FreshWebView : ShadowWebView() {
        @Implementation
        override fun restoreState(inState: android.os.Bundle?): android.webkit.WebBackForwardList? = inState?.let { super.restoreState(it) }
    }

    @Test
    @Config(shadows = [FreshWebView::class])
    fun aWebPageOpensInTheInAppWebViewWithItsLinksHandled() {
        Backend(seed(JSONObject()), 8089).use {
            val window = openInApp("/web?url=" + android.net.Uri.encode("https://events.example/agenda"))
            val page = window.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
            val web = shadowOf(page.requireView().findViewById<android.webkit.WebView>(R.id.webview))
            assertEquals("https://events.example/agenda", web.lastLoadedUrl)
            // a web link stays in the view
            val view = page.requireView().findViewById<android.webkit.WebView>(R.id.webview)
            assertEquals(true, web.webViewClient.shouldOverrideUrlLoading(view, "https://events.example/speakers"))
            assertEquals("https://events.example/speakers", web.lastLoadedUrl)
            // a mail link opens the e-mail apps
            web.webViewClient.shouldOverrideUrlLoading(view, "mailto:desk@events.example?subject=Hi")
            val mail = shadowOf(window).nextStartedActivity
            assertEquals(android.content.Intent.ACTION_SEND, mail.action)
            assertEquals(listOf("desk@events.example"), mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)!!.toList())
            // the app's own link opens its screen
            web.webViewClient.shouldOverrideUrlLoading(view, "azimov:///my_profile")
            h.idle()
            assertEquals("/my_profile", h.follow().intent.getParcelableExtra<android.net.Uri>("navigation")!!.path)
        }
    }

    /** The settings rows of the settings screen shown in the window: title to checked (null while disabled). */
    private fun settingRows(window: FragmentActivity): List<SwitchRowView> {
        fun rows(v: View): List<SwitchRowView> = if (v is SwitchRowView) listOf(v)
            else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { rows(v.getChildAt(it)) } else emptyList()
        return rows(window.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().requireView())
    }

    private fun states(rows: List<SwitchRowView>) = rows.associate { shown(it).first() to (if (it.isEnabled) it.isChecked else null) }

    @Test
    fun eachSettingTogglesAndStays() {
        val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_feature_attendee_list", "true"),
            setting("CONFIG_beacon_all_enable", "true"), setting("CONFIG_settings_show_analytics_optin", "true"),
            setting("CONFIG_settings_show_analytics_track_user_id", "true")))
        shadowOf(h.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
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
            assertEquals(before.mapValues { (title, on) -> if (title == "Show me in the attendee list") on else !on!! }
                .plus("Share my user id" to null), after)
            // leaving the attendee list stays, and the contact rows are disabled
            settingRows(h.started.last() as FragmentActivity)[0].performClick()
            h.idle()
            Navigator.open(MessageArguments("/settings"))
            h.idle()
            assertEquals(listOf(false, null, null), states(settingRows(h.follow())).values.take(3))
        }
    }

    @Test
    fun aboutListsItsRowsAndSendFeedbackOpensAnEmail() {
        val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_feedback_email", "desk@events.example"),
            setting("CONFIG_feedback_subject", "App feedback")))
        Backend(seed(tables), 8089).use {
            h.startApp()
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also { h.started.add(it) }
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, AboutFragment()).commitNow()
            h.idle()
            val list = host.supportFragmentManager.fragments.filterIsInstance<AboutFragment>().single().listView
            val rows = AppHarness.rowsOf(list)
            assertEquals(listOf("Settings", "Rate this app", "Tell a friend", "Send feedback", "Powered by Azimov"),
                rows.flatMap { shown(it) }.filter { !it.startsWith("Device ID") })
            rows.first { shown(it) == listOf("Send feedback") }.performClick()
            val mail = shadowOf(h.app).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
            assertEquals(android.content.Intent.ACTION_SENDTO, mail.action)
            assertEquals(listOf("desk@events.example"), mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)!!.toList())
            assertEquals("App feedback", mail.getStringExtra(android.content.Intent.EXTRA_SUBJECT))
        }
    }
}
