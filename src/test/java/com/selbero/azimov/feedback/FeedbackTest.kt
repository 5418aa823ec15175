/*
 * Exercises session feedback in a Robolectric app with a paused looper. It covers the feedback
 * pager's pending and completed tabs, the feedback form on a session's details page, and web
 * surveys on the weltera screen. Most tests seed three sessions, a feedback detail section per
 * session pointing at question set 1, and that set's three questions. The tests then star
 * sessions, create Answer records, and open screens through the AppHarness rule. Helpers walk the
 * view tree to find widgets, lay a details page out before searching it, and read each tab's
 * session names. backend.feedback.answers("session") shows what reached the server.
 */
package com.selbero.azimov.feedback

import android.view.View
import com.selbero.azimov.AppHarness.Companion.setting
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RatingBar
import androidx.fragment.app.Fragment
import com.selbero.azimov.AppHarness
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.R
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.FeedbackPagerFragment
import com.selbero.azimov.util.Navigator
import core.product.Product
import org.robolectric.Robolectric
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.rowsOf
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.adapters.BaseCursorAdapter
import com.selbero.azimov.fragments.FeedbackListFragment
import com.selbero.azimov.fragments.FeedbackPagerFragment.FeedbackTab
import com.selbero.azimov.model.Session
import com.selbero.azimov.view.FeedbackViewGroup
import com.selbero.stub.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Session feedback: the pager of sessions awaiting feedback and completed, and the feedback form. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FeedbackTest {

    @get:Rule
    val h = AppHarness()

    /**
     * The hour is built as "0" followed by the serial, so session 2 runs from 02:00:00 to 02:45:00
     * on the same day.
     */
    private fun session(serial: Int, name: String) = JSONObject().put("serial", serial).put("name", name)
        .put("time_start", "2026-12-16 0$serial:00:00").put("time_stop", "2026-12-16 0$serial:45:00")

    /**
     * Every question belongs to set 1 and sorts by its serial. The title joins "Q", the serial and
     * the type, so question(10, "number", 1) is "Q10 number", and it is required.
     */
    private fun question(serial: Int, type: String, required: Int) = JSONObject().put("serial", serial)
        .put("question_set", 1).put("sort_order", serial).put("title", "Q$serial $type").put("type", type).put("required", required)

    /** Three sessions, each with a feedback section of question set 1 (rating, yes/no, text: the text optional). */
    private val tables = JSONObject()
        .put("event", rows(session(1, "Keynote"), session(2, "Panel"), session(3, "Closing")))
        .put("detail_sections", rows(*(1..3).map {
            // There is one section per session, with ids fb1 to fb3 and serial_ref equal to the
            // session serial. The extras field holds feedback_set 1 as a JSON string, not as a
            // nested object.
            JSONObject().put("id", "fb$it").put("style", "feedback").put("serial_ref", it).put("object_type", "event")
                .put("extras", JSONObject().put("feedback_set", 1).toString())
        }.toTypedArray()))
        .put("feedback_question", rows(question(10, "number", 1), question(11, "yesno", 1), question(12, "description", 0)))
        .put("settings_kv", rows(setting("CONFIG_feedback_use_scale_rating", "true")))

    /** The session rows of the pager's tab. */
    private fun sessionRows(pager: Fragment, tab: FeedbackTab): List<View> {
        // The harness is idled first so the pager's child pages exist. Exactly one
        // FeedbackListFragment may carry the tab in its KEY_TAB_TYPE argument, or single throws.
        h.idle()
        val page = pager.childFragmentManager.fragments.filterIsInstance<FeedbackListFragment>()
            .single { it.arguments?.getSerializable("FeedbackViewPager_Fragment.KEY_TAB_TYPE") == tab }
        // Rows whose adapter item id is zero or less are dropped, leaving only rows with a
        // positive item id.
        return rowsOf(page.requireView().findViewById<ListView>(android.R.id.list)!!).filter { BaseCursorAdapter.getItemId(it) > 0 }
    }

    /** The session names of the pager's tab. */
    private fun tab(pager: Fragment, tab: FeedbackTab): List<String> =
        sessionRows(pager, tab).map { shown(it).first { t -> t[0].isLetter() && !t.startsWith("Wed") } }

    /**
     * A depth-first walk. A matching view is returned without searching its children, and group
     * children are visited in index order, so results follow the layout order.
     */
    private fun <T : View> find(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /** The session's details page, laid out, and its feedback form. */
    private fun form(serial: Int): FeedbackViewGroup {
        // The page is measured exactly at 1000 by 5000 and laid out before the search. single then
        // requires exactly one FeedbackViewGroup in it.
        val root = h.open("/event?serial=$serial").requireView()
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1000, 5000)
        return find(root, FeedbackViewGroup::class.java).single()
    }

    /** In a started app, opens the form of session 1 (in the agenda), answers yes, the rating and text when given, and submits. */
    private fun answerAndSubmit(rating: Float?, text: String?): FeedbackViewGroup {
        // Session 1 is starred before its page opens.
        h.startApp()
        Session(1).toggleFavorite()
        val form = form(1)
        // When a rating is given, the listener is called directly with fromUser true, as user
        // input would call it. A null rating skips this step and leaves the required number
        // question unanswered.
        rating?.let { r -> find(form, RatingBar::class.java).single().let { it.rating = r; it.onRatingBarChangeListener.onRatingChanged(it, r, true) } }
        find(form, RadioButton::class.java).first { it.text == "Yes" }.performClick()
        // A given text is set, and then a focus loss is reported to the field's focus listener.
        text?.let { t -> find(form, EditText::class.java).single().let { it.setText(t); it.onFocusChangeListener.onFocusChange(it, false) } }
        find(form, android.widget.Button::class.java).first { it.text == "Submit feedback" }.performClick()
        h.idle()
        return form
    }

    @Test
    fun thePagerListsTheSessionsAwaitingFeedbackAndTheCompletedOnes() {
        // Sessions 1 and 2 are starred, and session 3 is not.
        Backend(seed(tables), 8089).use {
            h.startApp()
            Session(1).toggleFavorite()
            Session(2).toggleFavorite()
            // An Answer for session 2 that is marked attended and then marked sent puts Panel
            // under Completed, leaving Keynote pending and Closing in neither tab.
            com.selbero.azimov.model.feedback.Answer("2", "2", -1, -1).apply { markAttended(); markSent(false) }
            val pager = h.open("/feedback")
            assertTrue(shown(pager.requireView()).containsAll(listOf("Pending", "Completed")))
            assertEquals(listOf("Keynote"), tab(pager, FeedbackTab.PENDING))
            assertEquals(listOf("Panel"), tab(pager, FeedbackTab.COMPLETED))
            // a tap on a session awaiting feedback opens it, still starred
            val opened = mutableListOf<String>()
            // This anonymous object has an Otto @Subscribe method and records the path of each
            // FragmentReplacer posted while it is registered. Unregistering right after the click
            // keeps later navigation out of opened.
            val listener = object {
                @com.squareup.otto.Subscribe
                fun on(replacer: com.selbero.azimov.analytics.navigation.FragmentReplacer) { opened.add(replacer.path.toPath(true)) }
            }
            com.selbero.azimov.model.bus.EventBus.register(listener)
            sessionRows(pager, FeedbackTab.PENDING).single().performClick()
            com.selbero.azimov.model.bus.EventBus.unregister(listener)
            assertEquals(listOf("/event?serial=1"), opened)
            // Opening the session does not move it out of the pending tab.
            assertEquals(listOf("Keynote"), tab(pager, FeedbackTab.PENDING))
        }
    }

    @Test
    fun answeringASessionsSurveySubmitsItAndMovesItToCompleted() {
        Backend(seed(tables), 8089).use { backend ->
            answerAndSubmit(4f, "Great talk")
            // The answers arrive in question order: the rating 4 as "4", the yes as "1", and then
            // the text. Each answer's first value is read.
            assertEquals(listOf("4", "1", "Great talk"), (0 until backend.feedback.answers("session").length())
                .map { backend.feedback.answers("session").getJSONObject(it).getJSONArray("values").getString(0) })
            val pager = h.open("/feedback")
            // After the submission, Keynote appears only under Completed.
            assertEquals(emptyList<String>(), tab(pager, FeedbackTab.PENDING))
            assertEquals(listOf("Keynote"), tab(pager, FeedbackTab.COMPLETED))
        }
    }

    @Test
    fun aSessionMarkedNotAttendedIsStillAnsweredAndSubmitted() {
        Backend(seed(tables), 8089).use { backend ->
            h.startApp()
            Session(1).toggleFavorite()
            // A saved answer marked not attended exists for session 1 before its form opens. The
            // form still takes and submits all three answers.
            com.selbero.azimov.model.feedback.Answer("1", "1", -1, -1).apply { markNotAttended(); save() }
            val form = form(1)
            find(form, RatingBar::class.java).single().let { it.rating = 4f; it.onRatingBarChangeListener.onRatingChanged(it, 4f, true) }
            find(form, RadioButton::class.java).first { it.text == "Yes" }.performClick()
            find(form, EditText::class.java).single().let { it.setText("Good"); it.onFocusChangeListener.onFocusChange(it, false) }
            find(form, android.widget.Button::class.java).first { it.text == "Submit feedback" }.performClick()
            h.idle()
            assertEquals(listOf("4", "1", "Good"), (0 until backend.feedback.answers("session").length())
                .map { backend.feedback.answers("session").getJSONObject(it).getJSONArray("values").getString(0) })
        }
    }

    @Test
    fun submittingWithoutARequiredAnswerIsRefused() {
        Backend(seed(tables), 8089).use { backend ->
            val form = answerAndSubmit(null, null)
            assertTrue(shown(form.rootView).contains("Please answer all required questions"))
            assertEquals(0, backend.feedback.answers("session").length())
            assertEquals(listOf("Keynote"), tab(h.open("/feedback"), FeedbackTab.PENDING))
        }
    }

    @Test
    fun aRefusedFormsAnswersStayOnTheDeviceWhenTheFeedbackListOpensAgain() {
        // An add_favorite section is appended so that the details page has a favorite button.
        // tables.put replaces detail_sections on the shared tables object.
        val starred = JSONObject().put("id", "f").put("style", "add_favorite").put("serial_ref", 1).put("object_type", "event")
        Backend(seed(tables.put("detail_sections", tables.getJSONArray("detail_sections").put(starred))), 8089).use { backend ->
            h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get())
            h.idle()
            fun openInWindow(path: String) = Navigator.open(MessageArguments(path)).let { h.idle(); h.follow() }
            openInWindow("/event?serial=1").findViewById<View>(R.id.favorite)!!.performClick()
            val pager = openInWindow("/feedback").supportFragmentManager.fragments.filterIsInstance<FeedbackPagerFragment>().single()
            // The pending row opens the session. Its form is found in the window that h.follow()
            // gives. There yes is answered but the required rating is not, so the submission is
            // refused.
            sessionRows(pager, FeedbackTab.PENDING).single().performClick()
            val form = find(h.follow().window.decorView, FeedbackViewGroup::class.java).single()
            find(form, RadioButton::class.java).first { it.text == "Yes" }.performClick()
            find(form, android.widget.Button::class.java).first { it.text == "Submit feedback" }.performClick()
            h.idle()
            assertTrue(shown(form.rootView).contains("Please answer all required questions"))
            // Reopening the feedback list may start a send.
            openInWindow("/feedback")
            // The loop idles one step at a time while the feedback service reports sending, for at
            // most 100 rounds. Afterwards the server must still hold no answers.
            repeat(100) { if (Product.getInstance().getFeedbackService().isSending()) h.idle(1) }
            assertEquals(0, backend.feedback.answers("session").length())
        }
    }

    @Test
    fun webSurveysListAsPendingAndCompletedAndOpenInTheWebView() {
        // Each survey's url ends with the last character of its title, so Survey A's url ends in
        // A.
        fun survey(user: Int, title: String, completed: Boolean) = JSONObject().put("user_id", "$user").put("title", title)
            .put("url", "https://surveys.example/${title.last()}").put("completed", completed)
        val settings = rows(setting("API_EB_proxy_host", "http://127.0.0.1:8089/"),
            setting("API_EB_proxy_event_code", "e1"))
        // The surveys sit on the seed's first event, with user ids as strings. Ann is user 7, so
        // Survey C, which belongs to user 8, is expected on neither page.
        val seed = seed(JSONObject().put("settings_kv", settings), rows(JSONObject().put("username", "ann").put("magic_token", "M7").put("user_id", 7)))
        seed.put("meta", JSONObject().put("cluster_group", "demo")).getJSONArray("events").getJSONObject(0).put("web_surveys",
            rows(survey(7, "Survey A", false), survey(7, "Survey B", true), survey(8, "Survey C", false)))
        Backend(seed, 8089).use {
            h.signIn("M7")
            val screen = h.open("/weltera")
            h.idle()
            // The pages are taken in fragment manager order. The assertion below expects the not
            // completed Survey A on the first page and the completed Survey B on the second.
            val pages = screen.childFragmentManager.fragments.filterIsInstance<app.weltera.WelteRaListFragment>()
            assertTrue(shown(screen.requireView()).containsAll(listOf("Pending", "Completed")))
            fun titles(page: Fragment) = rowsOf(page.requireView().findViewById(android.R.id.list)!!).map { shown(it).single() }
            assertEquals(listOf(listOf("Survey A"), listOf("Survey B")), pages.map { titles(it) })
            val list = pages[0].requireView().findViewById<ListView>(android.R.id.list)!!
            // Clicking the first row is expected to load its url into a WebView inside that same
            // page.
            list.performItemClick(list.getChildAt(0), 0, 0)
            val web = find(pages[0].requireView(), android.webkit.WebView::class.java).single()
            assertEquals("https://surveys.example/A", org.robolectric.Shadows.shadowOf(web).lastLoadedUrl)
        }
    }
}
