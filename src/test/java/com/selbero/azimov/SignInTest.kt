/*
 * Drives sign-in under a paused looper with Backend on port 8089. It covers the password dialog at
 * the event picker, sign-out from the profile, the token link, the login and create-account
 * screens, and OAuth and LinkedIn web sign-ins whose pages are answered by plain HTTP calls. next
 * and until poll the main looper with short sleeps for background work, window opens each started
 * DualPanelActivity over the previous one, and submit plays the browser. Each test begins from
 * freshInstall, ends with AppHarness.endProcess, and sees only the users and settings its own seed
 * holds.
 */
package com.selbero.azimov

import android.content.DialogInterface
import com.selbero.azimov.AppHarness.Companion.setting
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.auth.view.LoginDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.pritelor.multievent.view.MEGActivity
import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.services.AppSettings
import com.selbero.azimov.services.SyncSession
import com.selbero.stub.Backend
import com.selbero.stub.Okta
import com.selbero.stub.LinkedIn
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.view.LinkedInLoginDialog
import app.auth.oauth.WebLoginDialog
import core.product.Product
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** Sign-in, sign-out and the passwordless link, from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SignInTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshInstall() {
        // These stores are static, so without a reset a session or selected event from one test
        // would carry into the next.
        com.selbero.azimov.model.PrefsGlobal.reset()
        AppIdentity.reset()
        AppSettings.reset()
        com.selbero.azimov.model.KeyValueCache.getInstance().clear()
        Loader.startupComplete = false
    }

    @After
    fun endProcess() = AppHarness.endProcess()

    /** One event (its menu's home item: the user's badge) and the one user the stand-in signs in. */
    private val seed = JSONObject()
        .put("events", JSONArray().put(JSONObject()
            .put("id", "e1").put("title", "Summit").put("active", 1).put("login_required", 0)
            .put("start_date_tz", "2026-12-16T09:00:00Z").put("end_date_tz", "2026-12-18T18:00:00Z").put("tz", "UTC")
            .put("database", JSONObject().put("event", JSONArray().put(JSONObject().put("serial", 1).put("name", "Keynote")))
                .put("navigation", JSONArray().put(JSONObject().put("serial", 1).put("title", "My badge").put("icon", "")
                    .put("sort_order", 1).put("link_url", "/barcode_viewer?barcode_format=QR_CODE&width=64&height=64"))))))
        .put("users", JSONArray().put(JSONObject()
            .put("username", "ada").put("password", "secret").put("user_id", 7).put("magic_token", "MAGIC7")))

    /**
     * Keeps every built activity strongly referenced for the length of the test.
     */
    private val started = ArrayList<android.app.Activity>()

    /**
     * Each call builds a fresh Loader through create, start and resume; data carries an optional
     * deep link such as the token URL.
     */
    private fun launch(data: Uri? = null) = Robolectric.buildActivity(Loader::class.java,
        Intent(Intent.ACTION_MAIN).setClass(app, Loader::class.java).setData(data)).setup().get().also { started.add(it) }

    /**
     * One polling step: 100 ms of looper time, then 20 ms of real time for background threads to
     * post their results.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }

    /** Runs the looper until an activity starts; a dialog that asks (as to update Play services) is answered with its negative button. */
    private fun next(): Intent? {
        // At most 100 steps, about 2 s of real time and 10 s of looper time, before null is
        // returned.
        repeat(100) {
            idle()
            (ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } as? AlertDialog)
                ?.getButton(DialogInterface.BUTTON_NEGATIVE)?.takeIf { it.visibility == android.view.View.VISIBLE }?.performClick()
            // Returns the first started intent and removes it, so the next call reports only later
            // starts.
            shadowOf(app).nextStartedActivity?.let { return it }
        }
        return null
    }

    private fun until(done: () -> Boolean) {
        // Returns as soon as done holds; after 100 steps it returns silently and leaves the
        // failure to the caller's assertion.
        repeat(100) { if (done()) return; idle() }
    }

    /**
     * The window shown last; window() pauses and stops it before opening the next one.
     */
    private var shownWindow: org.robolectric.android.controller.ActivityController<DualPanelActivity>? = null

    /** Opens the window [intent] starts over the one shown (paused and stopped), as the system does, and waits for its screen. */
    private fun window(intent: Intent?): DualPanelActivity {
        assertEquals(DualPanelActivity::class.java.name, intent?.component?.className)
        // Without this, two DualPanelActivity instances would both stay resumed, which a device
        // never does.
        shownWindow?.pause()?.stop()
        shownWindow = Robolectric.buildActivity(DualPanelActivity::class.java, intent).setup()
        return shownWindow!!.get().also { window ->
            started.add(window)
            // A fragment in frame_master means the window has shown its first screen.
            until { window.supportFragmentManager.findFragmentById(R.id.frame_master) != null }
        }
    }

    /** From the launcher on a fresh install: the picker shows, and choosing the event opens the sign-in dialog (its view). */
    private fun chooseTheEventAtThePicker(): android.view.View {
        launch()
        // On a fresh install no event is selected, so the Loader starts the picker.
        val picker = next()
        assertEquals(MEGActivity::class.java.name, picker?.component?.className)
        val activity = Robolectric.buildActivity(MEGActivity::class.java, picker).setup().get().also { started.add(it) }
        val list = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as android.widget.ListView
        // The adapter is set only after the events load, so the click waits for it.
        until { list.adapter != null }
        // Position 0 is the seed's only event, e1.
        shadowOf(list).performItemClick(0)
        idle()
        // The cast fails the test if the fragment under the login tag is not the sign-in dialog.
        return (activity.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment).requireView()
    }

    /** Types ada's username and [password] in the sign-in dialog and presses its button. */
    private fun signIn(dialog: android.view.View, password: String) {
        // The username matches the only seeded user; only the password changes between attempts.
        dialog.requireViewById<TextInputLayout>(R.id.til_username).editText!!.setText("ada")
        dialog.requireViewById<TextInputLayout>(R.id.til_password).editText!!.setText(password)
        dialog.requireViewById<android.view.View>(R.id.btn_login).performClick()
    }

    @Test
    fun atThePickerTheSignInDialogSignsInAndTheMainWindowOpensAWrongPasswordShowsTheServersError() {
        Backend(seed, 8089).use {
            val dialog = chooseTheEventAtThePicker()
            val password = dialog.requireViewById<TextInputLayout>(R.id.til_password)
            signIn(dialog, "wrong")
            // The error appears only after the server's reply, so the test waits for it instead of
            // reading it at once.
            until { password.error != null }
            assertEquals("Invalid username or password", password.error)
            assertFalse(AppSettings.isLoggedIn(app))

            // A refused attempt leaves the same dialog open, so it is used again.
            signIn(dialog, "secret")
            // A successful sign-in restarts the Loader instead of opening the main window
            // directly.
            val loader = next()
            assertEquals(Loader::class.java.name, loader?.component?.className)
            // 7 is the seeded user_id, now stored in SyncSession for the app id.
            assertEquals(7L, SyncSession.getUserId(AppIdentity.getAppId()))
            // The started intent is only recorded, so the new Loader has to be built by hand.
            started.add(Robolectric.buildActivity(Loader::class.java, loader).setup().get())
            window(next())
        }
    }

    @Test
    fun myProfilesSignOutSignsOutAndTheLoaderReturnsToThePicker() {
        Backend(seed, 8089).use {
            signIn(chooseTheEventAtThePicker(), "secret")
            started.add(Robolectric.buildActivity(Loader::class.java, next()).setup().get())
            window(next())
            // Navigator.open with /my_profile starts another window, which window() then opens
            // over the first.
            com.selbero.azimov.util.Navigator.open(com.selbero.azimov.analytics.MessageArguments("/my_profile"))
            val profile = window(next())
            // The first child of the profile's bottom bar is the sign-out action, which asks for
            // confirmation in a dialog.
            profile.requireViewById<android.view.ViewGroup>(R.id.bbv_bottom_bar).getChildAt(0).performClick()
            idle()
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            val loader = next()
            // The session is already gone by the time the Loader starts again.
            assertFalse(AppSettings.isLoggedIn(app))
            assertEquals(Loader::class.java.name, loader?.component?.className)
            started.add(Robolectric.buildActivity(Loader::class.java, loader).setup().get())
            // Signed out, the restarted Loader returns to the picker, as on a fresh install.
            assertEquals(MEGActivity::class.java.name, next()?.component?.className)
        }
    }

    @Test
    fun aPasswordlessLinkSignsInAndOpensTheMainWindowsHomeScreen() {
        Backend(seed, 8089).use {
            // The token equals the seeded user's magic_token, so sign-in happens without a dialog.
            launch(Uri.parse("azimov:///schedule?event_id=e1&token=MAGIC7"))
            val window = window(next())
            assertTrue(AppSettings.isLoggedIn(app))
            assertEquals(7L, SyncSession.getUserId(AppIdentity.getAppId()))
            // Although the link names schedule, the window opens on the menu's home item, the
            // barcode viewer; only the path is compared.
            assertEquals("/barcode_viewer", window.supportFragmentManager.findFragmentById(R.id.frame_master)!!
                .requireArguments().getParcelable<Uri>("navigation")?.path)
        }
    }

    @Test
    fun theLoginScreenPromptsASignedOutUserAndItsPasswordlessLinkSignsIn() {
        // AppHarness.seed is given no tables and the seeded users.
        Backend(AppHarness.seed(JSONObject(), seed.getJSONArray("users")), 8089).use {
            val h = AppHarness()
            h.startApp()
            // Signing out after start leaves the app ready but with nobody signed in when the
            // login screen opens.
            AppSettings.getInstance().logout()
            // With a redirect and no session, the login screen shows its title, message and button
            // texts in that order.
            val prompt = h.open("/login?redirect=/agenda").requireView()
            assertEquals(listOf("Sign in", "Sign in to see this page.", "Log in"), AppHarness.shown(prompt))
            // The login path with a token signs in without the form; until waits for the session
            // to be stored.
            h.open("/login?token=MAGIC7")
            until { AppSettings.isLoggedIn(app) }
            assertEquals(7L, SyncSession.getUserId(AppIdentity.getAppId()))
        }
    }

    @Test
    fun theLoginScreenOpensItsRedirectForASignedInUser() {
        Backend(AppHarness.seed(JSONObject()), 8089).use {
            val h = AppHarness()
            // The intent startApp returns is built into a signed-in main window to navigate from.
            h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get())
            h.open("/login?redirect=/agenda")
            // Signed in, the login screen passes straight on to its redirect, so the next window's
            // navigation path is /agenda.
            assertEquals("/agenda", h.follow().intent.getParcelableExtra<Uri>("navigation")?.path)
        }
    }

    @Test
    fun theCreateAccountFormRefusesAnEmptyRequiredFieldThenCreatesTheAccount() {
        // Three required fields; only first_name carries its own empty_error_text.
        val fields = JSONArray()
            .put(JSONObject().put("type", "email").put("key", "email").put("hint_text", "Email").put("required", true))
            .put(JSONObject().put("type", "password").put("key", "password").put("hint_text", "Password").put("required", true))
            .put(JSONObject().put("type", "text").put("key", "first_name").put("hint_text", "First name").put("required", true)
                .put("empty_error_text", "Your first name, please"))
        // The field list becomes one settings row, stored as a JSON string.
        val settings = setting("CONFIG_create_account_fields", fields.toString())
        // The row goes in the event's settings_kv table, and the seeded user stays the only
        // existing account.
        val seed = AppHarness.seed(JSONObject().put("settings_kv", JSONArray().put(settings)), seed.getJSONArray("users"))
        Backend(seed, 8089).use {
            val h = AppHarness()
            h.startApp()
            AppSettings.getInstance().logout()
            val form = h.open("/create_account").requireView()
            h.idle()
            val rows = form.requireViewById<android.view.ViewGroup>(R.id.ll_rows)
            // A field's row is found by a tag equal to its key and its EditText by id; the
            // password row holds both the password and its confirmation.
            fun input(key: String, id: Int) = rows.findViewWithTag<android.view.View>(key).requireViewById<android.widget.EditText>(id)
            input("email", R.id.et_email).setText("grace@example.com")
            input("password", R.id.et_password).setText("hopper1")
            input("password", R.id.et_confirm_password).setText("hopper1")
            val create = form.requireViewById<android.view.View>(R.id.btn_action)
            // first_name is left empty, so this first click must be refused.
            create.performClick()
            h.idle()
            // The refusal shows the field's own empty_error_text on its TextInputLayout, and
            // nobody is signed in.
            assertEquals("Your first name, please", rows.findViewWithTag<TextInputLayout>("first_name").error)
            assertFalse(AppSettings.isLoggedIn(app))

            input("first_name", R.id.et_text).setText("Grace")
            create.performClick()
            // The form's window finishes once the account is created and the session stored.
            until { h.started.last().isFinishing }
            assertTrue(h.started.last().isFinishing)
            assertTrue(AppSettings.isLoggedIn(app))
            // The new account gets user id 8, after the seeded 7, and its record is index 1 in the
            // seed's users array, where the typed first name is expected.
            assertEquals(8L, SyncSession.getUserId(AppIdentity.getAppId()))
            assertEquals("Grace", seed.getJSONArray("users").getJSONObject(1).getString("first_name"))
        }
    }

    @Test
    fun theCreateAccountFormKeepsTheTypedPasswordWhenTheSystemRestoresIt() {
        // A single password field with no required flag.
        val fields = JSONArray().put(JSONObject().put("type", "password").put("key", "password").put("hint_text", "Password"))
        Backend(AppHarness.seed(JSONObject().put("settings_kv", JSONArray().put(setting("CONFIG_create_account_fields", fields.toString())))), 8089).use {
            val h = AppHarness()
            h.startApp()
            // A plain FragmentActivity hosts only the create-account fragment made from
            // /create_account, so the restore involves nothing but the form.
            val form = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup()
            form.get().supportFragmentManager.beginTransaction().add(android.R.id.content,
                com.selbero.azimov.analytics.MessageArguments("/create_account").createFragment()!!).commitNow()
            h.idle()
            form.get().requireViewById<android.widget.EditText>(R.id.et_password).setText("hopper1")
            form.get().requireViewById<android.widget.EditText>(R.id.et_confirm_password).setText("hopper1")
            // the system keeps the window's state as a parcel and restores the window from it
            val parcel = android.os.Parcel.obtain()
            // The window is paused and stopped before its state is saved; the round trip through a
            // Parcel keeps only what the Bundle can write, as when the system keeps the state.
            android.os.Bundle().also { form.pause().stop().saveInstanceState(it) }.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            // The class loader is set so values of the app's own classes can be read back from the
            // parcel.
            val state = android.os.Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = app.classLoader }
            // setup(state) creates a new activity from the restored Bundle.
            val again = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup(state).get()
            h.idle()
            // Both fields must come back holding the typed text.
            assertEquals(listOf("hopper1", "hopper1"), listOf(R.id.et_password, R.id.et_confirm_password)
                .map { again.requireViewById<android.widget.EditText>(it).text.toString() })
        }
    }

    /** Plays the browser on the sign-in page: submits the credentials and answers where it redirects. */
    private fun submit(page: String, username: String, password: String): String {
        // The credentials are appended with & as query parameters, so the page URL must already
        // have a query.
        val connection = java.net.URL("$page&username=$username&password=$password").openConnection() as java.net.HttpURLConnection
        // Redirects are not followed, so the Location header, where the provider sends the
        // browser, can be returned.
        connection.instanceFollowRedirects = false
        // getHeaderField sends the request; it returns null when the response has no Location.
        return connection.getHeaderField("Location").also { connection.disconnect() }
    }

    @Test
    fun oktaSignInRunsThroughItsProviderAndTheNonceCheckAcceptsOnlyTheNonceTheAppSent() {
        val users = seed.getJSONArray("users")
        // Okta gets the same users, so the seeded user signs in at the provider with the same
        // password.
        Okta(JSONObject().put("users", users)).use { okta ->
            val settings = JSONArray().put(setting("AUTH_oauth_base_url", okta.issuer())).put(setting("AUTH_oauth_client_id", "azimov"))
                .put(setting("AUTH_oauth_authorize_endpoint", "v1/authorize")).put(setting("AUTH_oauth_access_token_endpoint", "v1/token"))
                .put(setting("AUTH_oauth_callback_url", "azimov://okta/callback")).put(setting("AUTH_oauth_scope", "openid email"))
            Backend(AppHarness.seed(JSONObject().put("settings_kv", settings), users), 8089).use {
                val h = AppHarness()
                val window = Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get().also { h.started.add(it) }
                AppSettings.getInstance().logout()
                fun signIn(nonce: String?): String {
                    var outcome = ""
                    // The callback writes one of three outcomes into a local string, which until
                    // polls.
                    AppSettings.getInstance().login(window, object : AppSettings.LoginCallback {
                        override fun onLoginSuccess(skipped: Boolean) { outcome = "signed in" }
                        override fun onLoginCancel() { outcome = "cancelled" }
                        override fun onLoginError() { outcome = "refused" }
                    })
                    h.idle()
                    // The last shown WebLoginDialog holds the provider's page; its last loaded URL
                    // is the authorize request the app built.
                    val web = (ShadowDialog.getShownDialogs().last { it is WebLoginDialog } as WebLoginDialog).webView
                    // With a nonce given, the nonce parameter of that URL is replaced, so the
                    // provider issues a code bound to a value the app did not send.
                    val page = shadowOf(web).lastLoadedUrl.let { if (nonce == null) it else it.replace(Regex("nonce=[^&]*"), "nonce=$nonce") }
                    @Suppress("DEPRECATION")
                    shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, submit(page, "ada", "secret"))
                    until { outcome != "" }
                    return outcome
                }
                // a code obtained for another nonce, brought back to the app's redirect, is refused
                assertEquals("refused", signIn("forged"))
                assertFalse(AppSettings.isLoggedIn(app))
                // A second attempt with the URL unchanged signs in and stores user 7.
                assertEquals("signed in", signIn(null))
                assertTrue(AppSettings.isLoggedIn(app))
                assertEquals(7L, SyncSession.getUserId(AppIdentity.getAppId()))
            }
        }
    }

    @Test
    fun linkedInConnectFromTheProfileHeaderImportsTheMembersProfileThroughItsProvider() {
        // The seeded user's record gains the profile fields the LinkedIn server returns; the
        // header is later expected to show them.
        val users = JSONArray().put(seed.getJSONArray("users").getJSONObject(0)
            .put("first_name", "Ada").put("last_name", "Lovelace").put("email", "ada@example.com").put("picture", "https://img.example/ada.png"))
        // The key and secret given here are also set in the app's settings, so the two must match.
        LinkedIn(JSONObject().put("users", users), "li-key", "li-secret").use { linkedIn ->
            val settings = JSONArray().put(setting("AUTH_linkedin_base_url", linkedIn.baseUrl()))
                .put(setting("AUTH_linkedin_key", "li-key")).put(setting("AUTH_linkedin_secret", "li-secret"))
                .put(setting("CONFIG_attendees_enable_profile_editing", "1")).put(setting("CONFIG_import_profile_sources", "manual,linkedin"))
                .put(setting("edit_profile_manual", "Myself")).put(setting("edit_profile_linkedin", "LinkedIn"))
            // The event's tables: the settings, one attendee with serial 7 named Ann Ames, and a
            // header detail section for that attendee.
            val tables = JSONObject().put("settings_kv", settings)
                .put("attendee", JSONArray().put(JSONObject().put("serial", 7).put("first_name", "Ann").put("last_name", "Ames")))
                .put("detail_sections", JSONArray().put(JSONObject().put("id", "h").put("style", "header").put("serial_ref", 7).put("object_type", "attendee")))
            Backend(AppHarness.seed(tables, users), 8089).use {
                val h = AppHarness()
                // AppHarness.signIn with the magic token yields a main window's intent, built here
                // so the attendee page opens from it.
                h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, h.signIn("MAGIC7")).setup().get())
                // the user's own attendee page: its header's Edit profile offers LinkedIn
                com.selbero.azimov.util.Navigator.open(com.selbero.azimov.analytics.MessageArguments("/attendee?serial=7"))
                h.idle()
                val page = h.follow()
                // The header is looked up again on each call, since the fragment may rebuild its
                // view after the import.
                fun header() = page.supportFragmentManager.fragments.filterIsInstance<com.selbero.azimov.fragments.DetailsViewFragment>().single().requireView()
                assertEquals(listOf("Ann Ames", "Edit profile"), AppHarness.shown(header()))
                // Depth-first search for the first Button whose text is Edit profile, or null when
                // there is none.
                fun button(v: android.view.View): android.view.View? = if (v is android.widget.Button && v.text == "Edit profile") v
                    else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) } }
                button(header())!!.performClick()
                // Item 1 is LinkedIn, following the manual,linkedin order of
                // CONFIG_import_profile_sources.
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
                h.idle()
                // the member signs in on the LinkedIn stand-in's page, and the profile is imported
                val web = (ShadowDialog.getShownDialogs().last { it is LinkedInLoginDialog } as LinkedInLoginDialog).webView
                @Suppress("DEPRECATION")
                shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, submit(shadowOf(web).lastLoadedUrl, "ada", "secret"))
                // Waits until the header's first text no longer shows the attendee's old name.
                until { AppHarness.shown(header()).first() != "Ann Ames" }
                assertEquals(listOf("Ada Lovelace", "Edit profile"), AppHarness.shown(header()))
                // The picture URL is kept as a tag on the thumb view under picture_request.
                assertEquals("https://img.example/ada.png", header().findViewById<android.view.View>(R.id.thumb)!!.getTag(R.id.picture_request))
                // The LinkedIn login manager stays signed in after the import.
                assertTrue(Product.getInstance().getAppComponent(LinkedInComponent::class).loginManager().isLoggedIn())
            }
        }
    }
}
