/*
 * Exercises the attendee directory, badge linking, opt-out handling, attendee tabs, starred
 * attendees and the recommendation screens, all under Robolectric with a paused looper. Each test
 * seeds a Backend from JSON tables built by attendees() or proxyBackend. It then starts or signs
 * into the app through AppHarness, opens a path and reads the shown texts with rowsOf and shown.
 * The recommendation tests share proxyBackend's four sessions and two categories. In them, mark
 * stores a session as user 7's interest through the proxy API, and recommended or the matches
 * screen reads back what follows from it. Because the looper is paused, many checks poll with
 * h.idle until the expected texts appear.
 */
package com.selbero.azimov.attendees

import android.widget.ListView
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.rowsOf
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.AttendeeListFragment
import com.selbero.azimov.fragments.DetailsViewFragment
import com.selbero.stub.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.selbero.azimov.R
import com.selbero.azimov.fragments.BadgeScannerFragment
import com.selbero.azimov.model.bus.EventBus
import com.selbero.stub.CameraLens
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** The attendee directory, starred attendees, attendee tabs, matches, recommendations and interests. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AttendeesTest {

    /**
     * The harness rule supplies app start, sign-in, open, follow and the idle helpers for every
     * test.
     */
    @get:Rule
    val h = AppHarness()

    /**
     * This builds a header detail section for one attendee serial, and attendees() gives each of
     * its three attendees one.
     */
    private fun header(serial: Int) = JSONObject().put("id", "h$serial").put("style", "header")
        .put("serial_ref", serial).put("object_type", "attendee")

    /** Ada (1) and Bob (2) speak, Cy (3) sponsors. */
    private fun attendees() = JSONObject()
        .put("attendee", rows(JSONObject().put("serial", 1).put("first_name", "Ada"), JSONObject().put("serial", 2).put("first_name", "Bob"),
            JSONObject().put("serial", 3).put("first_name", "Cy")))
        .put("detail_sections", rows(header(1), header(2), header(3)))
        .put("attendee_category", rows(JSONObject().put("serial", 10).put("name", "Speakers").put("sort_order", 1),
            JSONObject().put("serial", 20).put("name", "Sponsors").put("sort_order", 2)))
        .put("attendee_attendee_category_links", rows(JSONObject().put("attendee", 1).put("attendee_category", 10),
            JSONObject().put("attendee", 2).put("attendee_category", 10), JSONObject().put("attendee", 3).put("attendee_category", 20)))

    /**
     * The fragment's view must already exist, because requireView throws otherwise.
     */
    private fun list(fragment: androidx.fragment.app.Fragment) = fragment.requireView().findViewById<ListView>(android.R.id.list)!!

    @Test
    fun theDirectoryListsAttendeesByCategoryAndOpensAProfile() {
        Backend(seed(attendees()), 8089).use {
            h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup().get())
            h.idle()
            com.selbero.azimov.util.Navigator.open(MessageArguments("/attendees"))
            h.idle()
            // single requires exactly one AttendeeListFragment in the followed window.
            val directory = h.follow().supportFragmentManager.fragments.filterIsInstance<AttendeeListFragment>().single()
            val categories = rowsOf(list(directory))
            // The first level lists the categories as Speakers then Sponsors, which matches their
            // sort_order values of 1 and 2.
            assertEquals(listOf("Speakers", "Sponsors"), categories.flatMap { shown(it) })
            // Opening Speakers (category 10) lists attendees 1 and 2 through the link table, while
            // Cy is linked only to category 20.
            categories[0].performClick()
            h.idle()
            val speakers = rowsOf(list(directory))
            assertEquals(listOf("Ada", "Bob"), speakers.map { shown(it).first() })
            speakers[1].performClick()
            h.idle()
            val profile = h.follow().supportFragmentManager.fragments.filterIsInstance<DetailsViewFragment>().single()
            // toPath(true) includes the query, and serial 2 is Bob, the second speaker row clicked
            // above.
            assertEquals("/attendee?serial=2", profile.messageArguments.toPath(true))
        }
    }

    @Test
    fun aBadgeLinkedFromTheRolesListOpensTheAttendeeList() {
        // the event asks for a linked badge; with no attendees yet, the directory's empty view shows what it asks
        val tables = JSONObject().put("settings_kv", rows(AppHarness.setting("CONFIG_attendee_badge_link_required", "true"),
            AppHarness.setting("CONFIG_feature_attendee_list", "true")))
        // Only settings_kv is seeded here, so the directory has no attendee rows.
        Backend(seed(tables), 8089).use {
            // The badge scanner reads through the camera, so the permission is granted first.
            h.allow(android.Manifest.permission.CAMERA)
            /** The window that the last navigation opens over [below], which stops under it as on a device. */
            fun over(below: ActivityController<DualPanelActivity>) = below.pause().stop().let {
                // This builds the next window from the intent the last navigation started, and the
                // !! fails the test if nothing was started.
                Robolectric.buildActivity(DualPanelActivity::class.java, shadowOf(h.app).nextStartedActivity!!).setup().also { h.started.add(it.get()); h.idle() }
            }
            val home = Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp()).setup()
            h.idle()
            EventBus.post(MessageArguments("/attendees"))
            val directory = over(home)
            // asked reads the empty view again on every call, so it reflects the directory's
            // current state.
            fun asked() = shown(directory.get().supportFragmentManager.fragments.filterIsInstance<AttendeeListFragment>().single().emptyView!!)
            assertEquals(listOf("Attendees", "Link your badge to see who else is attending.", "Link my badge"), asked())
            // the roles list's Link badge opens the badge scanner, which reads the badge through the camera
            EventBus.post(MessageArguments("/roles"))
            val roles = over(directory)
            // Clicking the roles window's link-badge menu item starts the scanner window.
            shadowOf(roles.get()).clickMenuItem(R.id.menu_item_link_badge)
            val scanner = over(roles)
            assertTrue(scanner.get().supportFragmentManager.findFragmentById(R.id.frame_master) is BadgeScannerFragment)
            // Showing a code to the camera lets the scanner read it, after which it finishes
            // itself.
            CameraLens.show("BADGE-7")
            h.idle()
            assertTrue(scanner.get().isFinishing)
            // The stack is unwound by hand: roles resumes, a back press leaves it, and then the
            // directory resumes.
            roles.restart().resume()
            roles.get().onBackPressed()
            directory.restart().resume()
            h.idle()
            // Once the badge is linked, the link prompt is gone, and only the no-attendees text
            // remains because no attendee rows were seeded.
            assertEquals(listOf("Attendees", "No attendees yet."), asked())
        }
    }

    @Test
    fun anOptedOutAttendeeIsSentToTheSettingsInsteadOfTheDirectory() {
        val tables = attendees().put("settings_kv", rows(AppHarness.setting("CONFIG_feature_attendee_list", "true")))
        Backend(seed(tables), 8089).use {
            h.startApp()
            // The opt-out is set after startup but before the directory opens.
            com.selbero.azimov.services.AppSettings.getInstance().setOptedOut(true)
            val directory = h.open("/attendees") as AttendeeListFragment
            val empty = directory.emptyView!!
            assertEquals(listOf("Attendees", "Your profile is hidden: make it visible in the settings to see the other attendees.",
                "My profile settings"), shown(empty))
            val opened = ArrayList<String>()
            // This anonymous object's Otto @Subscribe method records the path of every
            // MessageArguments posted on the EventBus.
            val listener = object {
                @com.squareup.otto.Subscribe fun on(navigation: MessageArguments) { opened.add(navigation.toPath(true)) }
            }
            com.selbero.azimov.model.bus.EventBus.register(listener)
            empty.findViewById<android.view.View>(com.selbero.azimov.R.id.empty_button)!!.performClick()
            // The listener is unregistered right after the click, so later navigations are not
            // recorded.
            com.selbero.azimov.model.bus.EventBus.unregister(listener)
            assertEquals(listOf("/settings"), opened)
        }
    }

    @Test
    fun theAttendeeTabsShowTheTabsTheirConfigNames() {
        // Four tabs are configured: attendees, fb_friends, around_me_venue and an unknown type.
        val tabs = "[{\"name\":\"Everyone\",\"type\":\"attendees\"},{\"name\":\"Friends\",\"type\":\"fb_friends\"}," +
            "{\"name\":\"Nearby\",\"type\":\"around_me_venue\"},{\"name\":\"Odd\",\"type\":\"unknown\"}]"
        Backend(seed(attendees().put("settings_kv", rows(AppHarness.setting("CONFIG_attendee_tabs", tabs)))), 8089).use {
            h.startApp()
            // The tab=fb_friends query selects the Friends tab as the current one.
            val screen = h.open("/attendee_tabs?tab=fb_friends") as com.selbero.azimov.fragments.AttendeeTabsFragment
            // the around-me tab only while location sharing is on; an unknown type is skipped
            assertEquals(listOf("Everyone", "Friends"), shown(screen.requireView().findViewById<android.view.View>(com.selbero.azimov.R.id.tabs)!!))
            assertEquals(com.selbero.azimov.fragments.FriendsFragment::class.java, screen.currentFragment!!.javaClass)
        }
    }

    @Test
    fun favouriteAttendeesListTheStarredOnes() {
        Backend(seed(attendees()), 8089).use {
            h.startApp()
            // Attendees are starred in the order 3 then 1, but the list below shows Ada before Cy,
            // so its order does not follow the starring order.
            com.selbero.azimov.model.Attendee(3).toggleFavorite()
            com.selbero.azimov.model.Attendee(1).toggleFavorite()
            val favourites = h.open("/favorite_attendees")
            assertEquals(listOf("Ada", "Cy"), rowsOf(list(favourites)).map { shown(it).first() })
            // Starring attendee 1 a second time unstars Ada, and the open list updates after idle
            // without being reopened.
            com.selbero.azimov.model.Attendee(1).toggleFavorite()
            h.idle()
            assertEquals(listOf("Cy"), rowsOf(list(favourites)).map { shown(it).first() })
        }
    }

    /**
     * Sessions 1 and 2 are about Cloud, 3 about Cloud and AI, 4 about AI; the interest Serverless
     * (entity 50, session 1's add_interest) is linked to sessions 1 and 4; user 7 signs in with
     * the passwordless link M7.
     */
    private fun proxyBackend(detailSections: org.json.JSONArray = org.json.JSONArray(), vararg settings: JSONObject, edit: (JSONObject) -> Unit = {}): Backend {
        // Each session's original_serial is "S" plus its serial, which is the id that mark sends
        // to the proxy.
        fun session(serial: Int, name: String) = JSONObject().put("serial", serial).put("original_serial", "S$serial").put("name", name)
        fun link(session: Int, category: Int) = JSONObject().put("event", session).put("event_category", category)
        // Sessions 1 and 2 are in category 10 (Cloud), 3 is in both 10 and 20 (AI), and 4 is in 20
        // only.
        val tables = JSONObject()
            .put("event", rows(session(1, "Cloud basics").put("add_interest", "50"), session(2, "Cloud scale"), session(3, "AI in the cloud"), session(4, "AI ethics")))
            .put("event_type", rows(JSONObject().put("serial", 50).put("original_serial", "E50").put("name", "Serverless").put("details_display_type", "et_interest")))
            .put("event_type_event_links", rows(JSONObject().put("event_type", 50).put("event", 1), JSONObject().put("event_type", 50).put("event", 4)))
            .put("event_category", rows(JSONObject().put("serial", 10).put("name", "Cloud"), JSONObject().put("serial", 20).put("name", "AI")))
            .put("event_event_category_links", rows(link(1, 10), link(2, 10), link(3, 10), link(3, 20), link(4, 20)))
            .put("settings_kv", rows(AppHarness.setting("API_EB_proxy_host", "http://127.0.0.1:8089/"), *settings))
            .put("detail_sections", detailSections).also(edit)
        // The second seed argument is a user row with user_id 7 and magic_token M7, which
        // h.signIn("M7") then uses.
        return Backend(seed(tables, rows(JSONObject().put("user_id", 7).put("token", "session").put("magic_token", "M7"))).also {
            // This adds meta and the first events entry's original_code to the seeded document
            // before the Backend is built.
            it.put("meta", JSONObject().put("cluster_group", "g1"))
            it.getJSONArray("events").getJSONObject(0).put("original_code", "e1")
        }, 8089)
    }

    /** Marks a session (by its original serial) as user 7's interest on the proxy. */
    private fun mark(session: String) = kotlinx.coroutines.runBlocking {
        // getConfigInfo supplies the version and eventCode that updateFavs needs.
        val provider = com.pritelor.proxy.retrofit.ProxyApiServiceProvider()
        val info = provider.getConfigInfo()
        // This sends one favs item for user "7" with token "token7", and runBlocking waits until
        // the call returns.
        provider.createService().updateFavs(info.version, info.eventCode, com.pritelor.proxy.favs.data.request.ProxyFavsRequestBody("7", "token7",
            listOf(com.pritelor.proxy.favs.data.ProxyFavsItem(session, "2026-12-16T09:00:00Z", "session", "", "1", null))))
    }

    @Test
    fun aRecommendedSessionsPageShowsWhyItIsRecommended() {
        // extras is stored as a JSON string whose source is proxy and whose sub_type is session.
        fun recommendation(serial: Int) = JSONObject().put("id", "r$serial").put("style", "recommendation").put("serial_ref", serial)
            .put("object_type", "event").put("extras", JSONObject().put("source", "proxy").put("sub_type", "session").toString())
        proxyBackend(rows(recommendation(3), recommendation(4))).use {
            h.signIn("M7")
            mark("S1")
            // shownOn polls up to 20 rounds of idle(5) until the page shows any text, and returns
            // whatever is shown after that, which may be empty.
            fun shownOn(path: String): List<String> {
                val page = h.open(path)
                repeat(20) { if (shown(page.requireView()).isEmpty()) h.idle(5) }
                return shown(page.requireView())
            }
            // Session 3 shares Cloud with the marked session 1, so its page gives Cloud as the
            // reason.
            assertEquals(listOf("Because you are interested in Cloud"), shownOn("/event?serial=3"))
            // Session 4 is only in AI, which has no link to session 1, so its page shows nothing.
            assertEquals(emptyList<String>(), shownOn("/event?serial=4"))
        }
    }

    /** The proxy's recommended sessions for user 7 (through the app's ProxyRecommendationsApi): id and reason. */
    private fun recommended(): List<Pair<String, String?>> {
        // The queue carries the callback's result to the test thread, and poll waits up to 10
        // seconds for it.
        val answer = java.util.concurrent.LinkedBlockingQueue<Any>()
        com.pritelor.proxy.recommendations.ProxyRecommendationsApi().getRecommendations(listOf(recommendations.app.data.RecommendationObjectType("e", null)),
            object : com.pritelor.library.feature.recommendations.app.data.remote.RecommendationsApi.Callback {
                override fun onSuccess(recommendations: List<com.pritelor.library.feature.recommendations.app.data.remote.ApiRecommendation>) { answer.put(recommendations) }
                override fun onError(message: String?) { answer.put(message ?: "error") }
            })
        val got = answer.poll(10, java.util.concurrent.TimeUnit.SECONDS)
        // An error message, or null when the wait times out, fails the cast to List here.
        return (got as List<*>).map { it as com.pritelor.library.feature.recommendations.app.data.remote.ApiRecommendation }
            .map { it.objectId to it.recommendationPhrase }
    }

    @Test
    fun markingAnInterestChangesTheNextRecommendedSessionsAndTheirReasons() = proxyBackend().use {
        h.signIn("M7")
        // Before anything is marked, no sessions are recommended.
        assertEquals(emptyList<Pair<String, String?>>(), recommended())
        mark("S1")
        // With S1 (Cloud) marked, sessions 3 and 2 share Cloud, session 1 itself is not listed,
        // and session 4 has only AI.
        assertEquals(listOf("3" to "Because you are interested in Cloud", "2" to "Because you are interested in Cloud"), recommended())
        mark("S4")
        // After S4 (AI) is also marked, session 3 matches both categories, so its reason names
        // Cloud and AI, while the marked sessions 1 and 4 are left out.
        assertEquals(listOf("3" to "Because you are interested in Cloud, AI", "2" to "Because you are interested in Cloud"), recommended())
    }

    @Test
    fun theInterestButtonOnASessionMarksItsInterestAndTheNextRecommendationsFollowIt() {
        val addInterest = JSONObject().put("id", "i1").put("style", "add_interest").put("serial_ref", 1).put("object_type", "event")
        proxyBackend(rows(addInterest)).use {
            h.signIn("M7")
            assertEquals(emptyList<Pair<String, String?>>(), recommended())
            // Session 1's add_interest detail section makes the page show an interest button.
            val page = h.open("/event?serial=1").requireView()
            assertEquals(listOf("ADD TO MY INTERESTS"), shown(page))
            page.findViewById<android.view.View>(com.selbero.azimov.R.id.favorite)!!.performClick()
            h.idle()
            assertEquals(listOf("REMOVE FROM MY INTERESTS"), shown(page))
            var synced: Boolean? = null
            // The callback sets synced, which is polled for up to 50 idle steps, so recommended()
            // runs only after the sync succeeds.
            com.selbero.azimov.services.FavoriteSyncApi.getInstance().syncFavorites { ok: Boolean? -> synced = ok }
            repeat(50) { if (synced == null) h.idle(1) }
            assertEquals(true, synced)
            val serverless = "Because you are interested in Serverless"
            // The button marks interest 50 (Serverless), whose links are sessions 1 and 4, so both
            // are recommended for Serverless.
            assertEquals(listOf("4" to serverless, "1" to serverless), recommended())
        }
    }

    @Test
    fun aRecommendedSessionsCellShowsItsTimeAndVenue() = proxyBackend(edit = { tables ->
        tables.getJSONArray("event").getJSONObject(1).put("time_start", "2026-12-16T09:00:00Z").put("time_stop", "2026-12-16T10:00:00Z").put("venue", 5)
        tables.put("venue", rows(JSONObject().put("serial", 5).put("name", "Hall A")))
    }).use {
        h.signIn("M7")
        mark("S1")
        val list = h.open("/matches?object_types=e&sub_type=session&event_id=proxy").requireView().findViewById<ListView>(com.selbero.azimov.R.id.lv_list)!!
        // The expected time text uses the app's own time format and time zone, so it matches
        // however the device formats times.
        val format = android.text.format.DateFormat.getTimeFormat(com.selbero.azimov.Controller.getContext()).apply { timeZone = com.selbero.azimov.util.DateUtils.getTimeZone() }
        val time = format.format(com.selbero.azimov.util.DateUtils.parse("2026-12-16T09:00:00Z")) + " - " + format.format(com.selbero.azimov.util.DateUtils.parse("2026-12-16T10:00:00Z"))
        val expected = listOf(time, "Cloud scale", "Hall A", "Because you are interested in Cloud")
        // This polls until some row shows exactly the expected texts, for at most 30 rounds of
        // idle(5).
        repeat(30) { if (rowsOf(list).map { shown(it) }.none { it == expected }) h.idle(5) }
        // Only rows containing Cloud scale are compared; the row shows the time range, name, venue
        // and reason in that order.
        assertEquals(listOf(expected), rowsOf(list).map { shown(it) }.filter { "Cloud scale" in it })
    }

    @Test
    fun theMatchesListTheRecommendationsTogglesTheirModeAndSendsAnOptedOutUserToTheSettings() =
        proxyBackend(org.json.JSONArray(), AppHarness.setting("CONFIG_feature_attendee_list", "true")).use {
        h.signIn("M7")
        mark("S1")
        val matches = h.open("/matches?object_types=e&sub_type=session&event_id=proxy")
        val list = matches.requireView().findViewById<ListView>(com.selbero.azimov.R.id.lv_list)!!
        val bar = matches.requireView().findViewById<android.view.ViewGroup>(com.selbero.azimov.R.id.bbv_bottom_bar)!!
        fun shownRows(expected: List<List<String>>): List<List<String>> {
            // This polls until the non-empty rows equal the expected ones, for at most 30 rounds,
            // and then returns whatever is shown.
            repeat(30) { if (rowsOf(list).map { shown(it) }.filter { it.isNotEmpty() } != expected) h.idle(5) }
            return rowsOf(list).map { shown(it) }.filter { it.isNotEmpty() }
        }
        val cloud = "Because you are interested in Cloud"
        val first = listOf(listOf("AI in the cloud", cloud), listOf("Cloud scale", cloud))
        // In server mode, with only S1 marked, session 3 comes before session 2 and both give
        // Cloud.
        assertEquals(first, shownRows(first))
        assertEquals(listOf("Recommended by the server"), shown(bar))
        // S4 is marked before the mode changes, so the two modes can be compared.
        mark("S4")
        // Switching to device mode gives stored rows in a different order, and their reasons still
        // omit AI, so the new mark is not reflected there.
        bar.getChildAt(0).performClick()
        h.idle()
        val stored = listOf(listOf("Cloud scale", cloud), listOf("AI in the cloud", cloud))
        assertEquals(stored, shownRows(stored))
        assertEquals(listOf("Recommended on this device"), shown(bar))
        // Switching back to server mode fetches fresh results, and session 3 now gives Cloud and
        // AI.
        bar.getChildAt(0).performClick()
        val fresh = listOf(listOf("AI in the cloud", "$cloud, AI"), listOf("Cloud scale", cloud))
        assertEquals(fresh, shownRows(fresh))

        com.selbero.azimov.services.AppSettings.getInstance().setOptedOut(true)
        // object_types=a asks for recommended attendees, which an opted-out user should not see.
        val attendees = h.open("/matches?object_types=a&sub_type=attendee&event_id=proxy")
        // This polls until at least two texts show, for at most 30 rounds.
        repeat(30) { if (shown(attendees.requireView()).size < 2) h.idle(5) }
        assertEquals(listOf("Recommendations", "Your profile is hidden: make it visible in the settings to see your recommended attendees.",
            "My profile settings", "Recommended by the server"), shown(attendees.requireView()))
        val opened = ArrayList<String>()
        val listener = object {
            @com.squareup.otto.Subscribe fun on(navigation: MessageArguments) { opened.add(navigation.toPath(true)) }
        }
        com.selbero.azimov.model.bus.EventBus.register(listener)
        // buttons collects visible Button views recursively and skips hidden subtrees, so single
        // below finds the one visible button.
        fun buttons(view: android.view.View): List<android.widget.Button> = when {
            view.visibility != android.view.View.VISIBLE -> emptyList()
            view is android.widget.Button -> listOf(view)
            view is android.view.ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
            else -> emptyList()
        }
        buttons(attendees.requireView()).single().performClick()
        com.selbero.azimov.model.bus.EventBus.unregister(listener)
        // The only navigation recorded is to the settings screen.
        assertEquals(listOf("/settings"), opened)
    }
}
