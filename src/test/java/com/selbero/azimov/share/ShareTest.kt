/*
 * Robolectric tests of item actions, sharing and the barcode, run against a stub Backend on port
 * 8089. One test also uses a stub LinkedIn server. The Share test goes through the action
 * registry: `share` loads the session's action, processes it, hands the result to the registry's
 * take-over and polls for the intent the window starts. `sentText` then unwraps that chooser.
 * Other tests cover the Tell-a-friend dialog and the barcode viewer, whose bitmap is decoded with
 * ZXing. They also cover the registration action on a details page and on a schedule row, and the
 * LinkedIn share flow, sign-in included.
 */
package com.selbero.azimov.share

import android.content.ComponentName
import com.selbero.azimov.AppHarness.Companion.setting
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import app.actions.ActionComponent
import app.actions.api.ActionProvider
import app.actions.takeOverIfPossible
import app.share.action.data.ShareActionModel
import app.share.feature.ShareFeatureType
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.rowsOf
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.R
import com.selbero.azimov.dialogs.ShareAppDialogFragment
import com.selbero.stub.Backend
import core.model.ObjectIdentifier
import core.model.ObjectType
import core.product.Product
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import android.view.View
import android.view.ViewGroup
import app.auth.view.LoginDialogFragment
import com.pritelor.actions.integration.view.ActionViewRow
import com.selbero.azimov.fragments.DetailsViewFragment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Item actions, sharing and the barcode, in a started app (behind the sign-in). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ShareTest {

    /**
     * The rule each test starts the app through; windows built here are added to its `started`
     * list.
     */
    @get:Rule
    val h = AppHarness()

    /**
     * A one-hour session with no `website_link`, so sharing it uses the fallback URL setting.
     */
    private val keynote = JSONObject().put("serial", 1).put("name", "Keynote")
        .put("time_start", "2026-12-16 09:00:00").put("time_stop", "2026-12-16 10:00:00")


    /** A window over the started app (the screens' host). */
    private fun window() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also { h.started.add(it) }

    /** Presses the session's Share action as its action row does: the provider's processor, then its take-over. */
    private fun share(window: FragmentActivity, serial: Int): Intent? {
        // The registry comes from the product's ActionComponent and is shared with the take-over
        // call below.
        val registry = Product.getInstance().getAppComponent(ActionComponent::class.java).actionRegistry
        @Suppress("UNCHECKED_CAST")
        val provider = registry.findProvider(ShareFeatureType) as ActionProvider<ShareActionModel>
        // Loads the action synchronously for object type "session", with the serial as the string
        // id; `!!` fails if nothing is loaded.
        val action = provider.loader.loadActionSync(ObjectIdentifier(ObjectType("session"), serial.toString()))!!
        // The action must be Loaded before it is processed.
        assertEquals(ShareActionModel.ShareActionState.Loaded, action.state)
        // Blocks on the processor's first emission and requires the registry to accept the
        // take-over in this window.
        assertTrue(registry.takeOverIfPossible(window, provider.processor.process(action).blockingFirst()) {})
        // Polls up to 100 times, idling between checks, and returns the first activity the window
        // started. The `return` inside `repeat` leaves `share` itself, because `repeat` is inline.
        // Null comes back if nothing started.
        repeat(100) { h.idle(5); shadowOf(window).nextStartedActivity?.let { return it } }
        return null
    }

    /** The text of the ACTION_SEND that the chooser offers. */
    private fun sentText(chooser: Intent): String? {
        // The share must be a chooser wrapping an ACTION_SEND of type image/png; only its
        // EXTRA_TEXT is returned.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        return send.getStringExtra(Intent.EXTRA_TEXT)
    }

    @Test
    fun sharingASessionOpensTheChooserWithItsLinkOrElseTheFallbackLink() {
        val tables = JSONObject().put("event", rows(keynote, JSONObject().put("serial", 2).put("name", "Panel")
                .put("website_link", "https://summit.example/panel")))
            .put("settings_kv", rows(setting("CONFIG_session_share_fallback_base_url", "https://share.example/s")))
        Backend(seed(tables), 8089).use {
            h.startApp()
            val window = window()
            // Keynote has no link, so the fallback base URL is used with the session id (1) in the
            // query. Panel's own `website_link` is used as it is.
            assertEquals("Keynote at Summit https://share.example/s?event=&url_scheme=azimov&session_id=1",
                sentText(share(window, 1)!!))
            assertEquals("Panel at Summit https://summit.example/panel", sentText(share(window, 2)!!))
        }
    }

    @Test
    fun tellAFriendListsTheSendChannelsAndSendsTheTextThroughTheOneChosen() {
        val tables = JSONObject().put("settings_kv", rows(setting("SEMANTICS_tell_a_friend_text", "Come to the summit"),
            setting("SEMANTICS_tell_a_friend_subject", "Summit app")))
        Backend(seed(tables), 8089).use {
            // The main window must be running before `/about` can be opened through the Navigator.
            h.started.add(Robolectric.buildActivity(com.selbero.azimov.DualPanelActivity::class.java, h.startApp()).setup().get())
            h.idle()
            com.selbero.azimov.util.Navigator.open(com.selbero.azimov.analytics.MessageArguments("/about"))
            h.idle()
            val window = h.follow()
            // Registers three fake ACTION_SEND targets for text/plain in the shadow package
            // manager, in the order Mail, Messages, Birds.
            val pm = shadowOf(window.packageManager)
            listOf("com.example.mail" to "Mail", "com.android.mms" to "Messages", "com.twitter.android" to "Birds")
                .forEach { (pkg, label) ->
                    val info = ResolveInfo().apply {
                        activityInfo = ActivityInfo().apply {
                            packageName = pkg; name = "$pkg.Send"; nonLocalizedLabel = label
                            applicationInfo = ApplicationInfo().apply { packageName = pkg }
                        }
                        // The label is set on both the ResolveInfo and its ActivityInfo.
                        nonLocalizedLabel = label
                        filter = IntentFilter(Intent.ACTION_SEND)
                    }
                    pm.addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), info)
                }
            // About's "Tell a friend" row
            rowsOf(window.supportFragmentManager.fragments.filterIsInstance<com.selbero.azimov.fragments.AboutFragment>().single().listView)
                .first { shown(it) == listOf("Tell a friend") }.performClick()
            h.idle()
            val dialog = window.supportFragmentManager.fragments.filterIsInstance<ShareAppDialogFragment>().single()
            val list = dialog.requireView().findViewById<ListView>(R.id.lv_intent_list)!!
            // The dialog lists the channels sorted by label, not in the order they were
            // registered.
            assertEquals(listOf("Birds", "Mail", "Messages"), rowsOf(list).flatMap { shown(it) })
            // Position 1 of the sorted list is Mail, so the send must go to the Mail component.
            list.performItemClick(null, 1, 1)
            val sent = shadowOf(window).nextStartedActivity
            assertEquals(ComponentName("com.example.mail", "com.example.mail.Send"), sent.component)
            assertEquals("Come to the summit", sent.getStringExtra(Intent.EXTRA_TEXT))
            assertEquals("Summit app", sent.getStringExtra(Intent.EXTRA_SUBJECT))
        }
    }

    @Test
    fun theBarcodeViewerShowsTheSignedInUsersCode() {
        // The second `seed` argument is the user table. This user's `magic_token` signs in and its
        // `qr_code` is what the barcode should encode.
        Backend(seed(JSONObject(), rows(JSONObject().put("user_id", 1).put("magic_token", "M1").put("qr_code", "ATTENDEE-42"))), 8089).use {
            h.signIn("M1")
            // Opens the viewer for a 300 by 300 QR code.
            val view = h.open("/barcode_viewer?barcode_format=QR_CODE&width=300&height=300").requireView()
            val bitmap = (view.findViewById<ImageView>(R.id.iv_barcode)!!.drawable as BitmapDrawable).bitmap
            // Copies the bitmap's pixels into an int array, the form RGBLuminanceSource takes, so
            // ZXing can decode what was drawn.
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val code = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
            assertEquals("ATTENDEE-42", code.text)
        }
    }

    @Test
    fun aSessionsDetailsPageShowsTheActionOfARegisteredProviderAndItsTakeOverRunsOnAPress() {
        // the registration module offers its action as the "registration" details section
        val tables = JSONObject().put("event", rows(keynote))
            .put("detail_sections", rows(JSONObject().put("id", "r").put("style", "registration").put("content", JSONObject.NULL)
                .put("serial_ref", 1).put("object_type", "event")))
            .put("settings_kv", rows(setting("API_EB_proxy_host", "http://127.0.0.1:8089/"), setting("API_EB_proxy_event_code", "e1")))
        Backend(seed(tables), 8089).use {
            h.startApp()
            // The `/event` route gives a DetailsViewFragment; the cast fails the test otherwise.
            val page = h.open("/event?serial=1") as DetailsViewFragment
            // Depth-first search returning the first ActionViewRow in the view tree, or null.
            fun find(view: View): ActionViewRow? = view as? ActionViewRow
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            val row = find(page.requireView())!!
            // The registration section shows a single "Register" action.
            assertEquals(listOf("Register"), shown(row))
            // the registration proxy has no signed-in user: the provider's take-over asks for the sign-in
            row.getChildAt(0).performClick()
            h.idle()
            // The sign-in dialog is expected among the window's fragments after the press.
            assertTrue(page.requireActivity().supportFragmentManager.fragments.any { it is LoginDialogFragment })
        }
    }

    @Test
    fun aScheduleSessionRowsActionRowShowsTheRegisteredProvidersActions() {
        // Marks event 1 as allowed in the `Allowed` table.
        val tables = JSONObject().put("event", rows(keynote))
            .put("Allowed", rows(JSONObject().put("id", "1").put("type", "event").put("allowed", 1)))
        Backend(seed(tables), 8089).use {
            val window = Robolectric.buildActivity(com.selbero.azimov.DualPanelActivity::class.java, h.startApp()).setup().get()
            h.started.add(window)
            // The schedule's day is passed with its colons percent-encoded.
            val screen = com.selbero.azimov.analytics.MessageArguments("/sessions?time_start=2026-12-16T00%3A00%3A00Z").createFragment()!!
            // Adds the screen straight into the window's content and commits it at once.
            window.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
            h.idle()
            val list = screen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_sessions)!!
            // the rows come once the sessions are read and the list's difference worked out, off the main thread
            // the day header, then the session's row, its actions loaded off the main thread too
            fun actions() = list.getChildAt(1)?.findViewById<ActionViewRow>(R.id.actions)?.let { shown(it) }.orEmpty()
            // Up to 50 tries: while fewer than two actions show, it idles and forces a measure and
            // layout at 1000 by 5000. This makes the RecyclerView lay out its children. Child 1 is
            // read because child 0 is the day header.
            repeat(50) { if (actions().size < 2) { h.idle(5); list.measure(0, 0); list.layout(0, 0, 1000, 5000) } }
            // Both registered providers' actions appear on the session's row: Share, then
            // Register.
            assertEquals(listOf("Share", "Register"), actions())
        }
    }

    @Test
    fun aSessionsLinkedInShareSignsTheMemberInAndPostsTheShareText() {
        // One user whose username and password are used later on the stub LinkedIn sign-in page.
        val users = rows(JSONObject().put("user_id", 1).put("username", "ada").put("password", "secret").put("token", "session"))
        // The stub LinkedIn server is closed by `use` once the test ends.
        com.selbero.stub.LinkedIn(JSONObject().put("users", users), "li-key", "li-secret").use { linkedIn ->
            val tables = JSONObject().put("event", rows(keynote))
                .put("detail_sections", rows(JSONObject().put("id", "sh").put("style", "share").put("serial_ref", 1).put("object_type", "event")
                    .put("extras", JSONObject().put("share", org.json.JSONArray().put("linkedin")).toString())))
                .put("settings_kv", rows(setting("AUTH_linkedin_base_url", linkedIn.baseUrl()),
                    setting("AUTH_linkedin_key", "li-key"), setting("AUTH_linkedin_secret", "li-secret")))
            Backend(seed(tables, users), 8089).use {
                h.startApp()
                // the LinkedIn row of the details page's share section: the row around its content
                var row: View = h.open("/event?serial=1").requireView().findViewById(R.id.content_layout)!!
                // Climbs from the content view to the nearest ancestor with a click listener, the
                // row that starts the share.
                while (!row.hasOnClickListeners()) row = row.parent as View
                row.performClick()
                h.idle()
                // The confirmation dialog shows the session name before anything is posted.
                val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
                assertTrue(shown(confirm.window!!.decorView).contains("Keynote"))
                confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
                h.idle()
                // no LinkedIn session yet: the member signs in on LinkedIn's page first
                val web = (org.robolectric.shadows.ShadowDialog.getShownDialogs()
                    .last { it is com.pritelor.integration.linkedin.view.LinkedInLoginDialog } as com.pritelor.integration.linkedin.view.LinkedInLoginDialog).webView
                // Appends the credentials to the last URL the web view loaded and requests that
                // page directly.
                val page = java.net.URL(shadowOf(web).lastLoadedUrl + "&username=ada&password=secret").openConnection() as java.net.HttpURLConnection
                // Redirects are not followed, so the Location header can be handed to the
                // WebViewClient as the web view would on a redirect.
                page.instanceFollowRedirects = false
                @Suppress("DEPRECATION")
                shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, page.getHeaderField("Location"))
                // Polls up to 100 times until the stub records a post.
                repeat(100) { if (linkedIn.posts().isEmpty()) h.idle(2) }
                val post = linkedIn.posts().single()
                // The post's author is the stub's person URN for the signed-in member.
                assertEquals("urn:li:person:li-1", post.getString("author"))
                assertEquals("Keynote at Summit", post.getJSONObject("specificContent").getJSONObject("com.linkedin.ugc.ShareContent")
                    .getJSONObject("shareCommentary").getString("text"))
            }
        }
    }
}
