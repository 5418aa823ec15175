/*
 * Drives the contact-me form in a Robolectric app whose main looper is paused. Each test builds a
 * Backend from the shared seed inside use, so the backend is closed when the test ends. It then
 * opens the form through the AppHarness rule, using a path that names the object's serial and
 * type. Results are read back from the view tree, from the requests that ContactMe.of(seed)
 * recorded, and from Robolectric's toast and dialog shadows. The seed's settings rows supply the
 * texts that the assertions expect to see.
 */
package com.selbero.azimov.contactme

import android.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.setting
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.R
import com.selbero.stub.Backend
import com.selbero.stub.ContactMe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** "Contact me" about an exhibitor or a session: the form, sending it to the proxy server, its errors. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ContactMeTest {

    @get:Rule
    val h = AppHarness()

    /**
     * The settings give the form its header, terms, terms-link label, button, success and error
     * texts, plus the flag that turns the terms link on. Event serial 1 and event_type serial 5
     * are the two objects that the form paths refer to.
     */
    private val tables = JSONObject()
        .put("event", rows(JSONObject().put("serial", 1).put("name", "Keynote")))
        .put("event_type", rows(JSONObject().put("serial", 5).put("name", "Acme")))
        .put("settings_kv", rows(setting("API_EB_proxy_host", "http://127.0.0.1:8089/"),
            setting("SEMANTICS_contact_me_more_details_header", "Why contact you?"),
            setting("SEMANTICS_contact_me_terms_of_service", "Acme may call you."),
            setting("SEMANTICS_contact_me_submit_button_text", "Send"),
            setting("SEMANTICS_contact_me_more_details_success_indicator", "Acme will call"),
            setting("SEMANTICS_contact_me_error_alert_title", "Not sent"),
            setting("SEMANTICS_contact_me_error_alert_message", "Try later"),
            setting("CONFIG_contact_me_more_details_enable_terms_and_conditions_link_enabled", "true"),
            setting("SEMANTICS_contact_me_more_details_enable_terms_and_conditions_link_button_text", "Acme terms")))

    /**
     * User ann has magic token M7 and user id 7, and the success test reads her stored requests
     * back under the key "7". The put calls edit the seed object in place, so every Backend built
     * from seed sees the meta object and the original_code.
     */
    private val seed = seed(tables, rows(JSONObject().put("username", "ann").put("magic_token", "M7").put("user_id", 7))).also {
        // the proxy calls carry the event list's cluster group
        it.put("meta", JSONObject().put("cluster_group", "demo")).getJSONArray("events").getJSONObject(0).put("original_code", "SUMMIT")
    }

    /** The form about the object, as ann signed in through the app (else with no proxy user). */
    private fun form(path: String, signedIn: Boolean = true): Fragment {
        // signIn with token M7 gives the app a proxy user. startApp alone leaves none, and the
        // error test relies on that.
        if (signedIn) h.signIn("M7") else h.startApp()
        return h.open(path)
    }

    private fun submit(form: Fragment, text: String) {
        // Both views must exist in the inflated form, or the !! throws. With the looper paused,
        // the click's effects happen only when the harness is idled, so callers assert only after
        // submit returns.
        form.requireView().findViewById<EditText>(R.id.text_box)!!.setText(text)
        form.requireView().findViewById<Button>(R.id.submit_button)!!.performClick()
        h.idle(60)
    }

    @Test
    fun theFormShowsTheTermsAndTextsFromSettings() {
        Backend(seed, 8089).use {
            // shown yields the view's visible texts in order: header, terms, terms-link label,
            // then the submit button's text.
            val texts = shown(form("/contact_me?serial=5&type=event_type").requireView())
            assertEquals(listOf("Why contact you?", "Acme may call you.", "Acme terms", "Send"), texts)
        }
    }

    @Test
    fun submittingReachesTheServerAndShowsSuccess() {
        Backend(seed, 8089).use {
            val form = form("/contact_me?serial=1&type=event")
            submit(form, "About the keynote")
            // Exactly one request is stored under user id 7. Its object_id is the path's serial as
            // a string, its subtype is the path's type, and its message is the typed text. After
            // that the success setting is toasted and the hosting activity finishes.
            assertEquals(listOf("""{"object_id":"1","subtype":"event","message":"About the keynote"}"""),
                ContactMe.of(seed).requests("7").map { it.toString() })
            assertEquals("Acme will call", ShadowToast.getTextOfLatestToast())
            assertTrue(form.requireActivity().isFinishing)
        }
    }

    @Test
    fun aServerErrorShowsTheErrorMessage() {
        Backend(seed, 8089).use {
            // no proxy user: the server answers 401
            val form = form("/contact_me?serial=5&type=event_type", signedIn = false)
            submit(form, "Call me")
            // The latest dialog must be a framework AlertDialog for this cast to work.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            // The title and message are compared as a pair against the error settings.
            assertEquals("Not sent" to "Try later", shadowOf(dialog).title.toString() to shadowOf(dialog).message.toString())
            // Nothing is stored, not even under the empty user key, and the activity stays open
            // after the failure.
            assertEquals(0, ContactMe.of(seed).requests("").size)
            assertFalse(form.requireActivity().isFinishing)
        }
    }
}
