/*
 * Tests polls, direct messages, live-stream Q&A, shared schedules, posting to Facebook and the
 * private social feed, each against a stub Backend on port 8089 seeded by a helper such as
 * streams(), sharing() or social(). Most tests start as user 1 through startAsAnn(). They switch
 * user with signIn(), which only replaces the token SyncSession keeps. They reach screens through
 * show(), which navigates from the main window, takes the single fragment of the wanted type and
 * idles 40 steps for its loads. With the looper paused, every click is followed by h.idle, and
 * screens that keep refreshing are removed with close() before the test ends.
 */
package com.selbero.azimov.messages

import android.widget.Button
import com.selbero.azimov.AppHarness.Companion.setting
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.rowsOf
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.R
import com.selbero.azimov.view.SwipeRefreshListView
import com.selbero.stub.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.ConversationListFragment
import com.selbero.azimov.fragments.DirectMessageFragment
import com.selbero.azimov.fragments.LiveStreamMessagesFragment
import com.selbero.azimov.fragments.FriendsFragment
import com.selbero.azimov.fragments.MyFriendScheduleFragment
import com.selbero.azimov.fragments.ShareMyScheduleActivateFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.junit.Assert.assertTrue
import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.services.SyncSession
import com.selbero.azimov.services.AppSettings
import com.selbero.azimov.util.Navigator
import org.robolectric.Robolectric

/** Messages, live stream, polls and shared schedules. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MessagesTest {

    @get:Rule
    val h = AppHarness()

    /** Session s1's poll "Best talk?" with two options. */
    private val polls = rows(JSONObject().put("id", 7).put("session_id", "s1").put("question", "Best talk?")
        .put("options", rows(JSONObject().put("id", 1).put("title", "Keynote"), JSONObject().put("id", 2).put("title", "Panel"))))

    @Test
    fun `a poll takes one vote and shows the totals`() {
        // The poll rows are added to the seeded document beside its events.
        Backend(seed(JSONObject()).put("polls", polls), 8089).use {
            h.startApp()
            val list = h.open("/live_polls?session_id=s1").requireView()
                .findViewById<SwipeRefreshListView>(R.id.pull_to_refresh_list)!!.listView
            h.idle()
            // the list shows the totals (CONFIG_poll_separate_details); the poll opened alone takes the vote
            assertEquals(listOf("Best talk?", "Keynote: 0", "Panel: 0"), shown(rowsOf(list).single()))
            // Clicking the totals row opens the poll on its own, where it offers one button per
            // option.
            rowsOf(list).single().performClick()
            h.idle()
            // The row is fetched again because the list rebuilds its views after the click.
            val row = rowsOf(list).single() as ViewGroup
            assertEquals(listOf("Best talk?", "Keynote", "Panel"), shown(row))
            (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<Button>().single { it.text == "Panel" }.performClick()
            // Forty idle steps give the vote time to reach the backend and the totals to reload.
            h.idle(40)
            assertEquals(listOf("Best talk?", "Keynote: 0", "Panel: 1"), shown(rowsOf(list).single()))
        }
    }

    /** Ann (1), Bob (2) and Carl (3), each signed in by their token. */
    private val users = rows(user(1, "Ann", "Ames"), user(2, "Bob", "Brown"), user(3, "Carl", "Cole"))

    /** Carl wrote Ann once and Ann answered; then Bob wrote Ann twice. */
    private val talk = rows(message(3, 1, "Hello"), message(1, 3, "Hey Carl"), message(2, 1, "Hi Ann"), message(2, 1, "Lunch?"))

    /**
     * The token is "t" plus the id, e.g. user 2 holds "t2", which signIn() rebuilds from the id
     * alone.
     */
    private fun user(id: Long, first: String, last: String) =
        JSONObject().put("user_id", id).put("token", "t$id").put("first_name", first).put("last_name", last)

    private fun message(from: Long, to: Long, body: String) = JSONObject().put("from", from).put("to", to).put("body", body)

    /** Starts the main window signed in as Ann. */
    private fun startAsAnn() {
        // The app starts as user 1 and the main window is kept in h.started; signIn(1) then sets
        // the session token.
        h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, h.startApp(1)).setup().get())
        signIn(1)
    }

    /** The user's token from now on, as their sign-in keeps it. */
    private fun signIn(user: Long) = SyncSession.setToken(AppIdentity.getAppId(), "t$user", user, 0)

    /** Opens the path from the main window: the screen it shows, once its loads landed. */
    private inline fun <reified T : Fragment> show(path: String): T {
        Navigator.open(MessageArguments(path))
        h.idle()
        // single() fails on zero or several fragments of type T; the idling follows only once the
        // fragment is found.
        return h.follow().supportFragmentManager.fragments.filterIsInstance<T>().single().also { h.idle(40) }
    }

    private fun list(fragment: Fragment) = fragment.requireView().findViewById<ListView>(android.R.id.list)!!

    @Test
    fun `the inbox lists conversations with unread counts and opening one marks it read`() {
        Backend(seed(JSONObject(), users).put("direct_messages", talk), 8089).use {
            startAsAnn()
            val inbox = show<ConversationListFragment>("/inbox")
            val rows = rowsOf(list(inbox))
            // Conversations are ordered by latest message, each showing the other user's name, the
            // last text and the unread count: two unread from user 2, and a count of 1 in user 3's
            // row, whose last message is the answer "Hey Carl".
            assertEquals(listOf(listOf("Bob Brown", "Lunch?", "2"), listOf("Carl Cole", "Hey Carl", "1")), rows.map { shown(it) })
            rows[0].performClick()
            h.idle()
            val chat = h.follow().supportFragmentManager.fragments.filterIsInstance<DirectMessageFragment>().single()
            h.idle(40)
            assertEquals(listOf("Hi Ann", "Lunch?"), rowsOf(list(chat)).flatMap { shown(it) })
            // The inbox is still alive under the chat, and after the read only user 2's count is
            // gone.
            assertEquals(listOf("Bob Brown", "Lunch?", "Carl Cole", "Hey Carl", "1"), rowsOf(list(inbox)).flatMap { shown(it) })
        }
    }

    @Test
    fun `sending a direct message delivers it to the other user`() {
        Backend(seed(JSONObject(), users).put("direct_messages", talk), 8089).use {
            startAsAnn()
            val chat = show<DirectMessageFragment>("/messages?id=2")
            // The text is padded with spaces, and the row below shows it trimmed.
            chat.requireView().findViewById<EditText>(R.id.edit_text_message)!!.setText(" See you at noon ")
            chat.requireView().findViewById<Button>(R.id.btn_send)!!.performClick()
            h.idle(40)
            assertEquals(listOf("Hi Ann", "Lunch?", "See you at noon"), rowsOf(list(chat)).flatMap { shown(it) })
            // Switching the token to user 2 shows the recipient's side: one unread conversation
            // from user 1.
            signIn(2)
            val bobs = show<ConversationListFragment>("/inbox")
            assertEquals(listOf("Ann Ames", "See you at noon", "1"), rowsOf(list(bobs)).flatMap { shown(it) })
        }
    }

    /** Session 5 started ten minutes ago, session 6 a day ago (its stream closed); Bob asked in both. Streams refresh each second. */
    private fun streams() = seed(JSONObject().put("event", rows(session(5, 10), session(6, 24 * 60)))
        .put("settings_kv", rows(setting("CONFIG_live_stream_refresh_interval", "1"))), users).put("stream_posts",
        rows(JSONObject().put("session_id", "5").put("author", "Bob Brown").put("body", "What about pricing?"),
            JSONObject().put("session_id", "6").put("author", "Bob Brown").put("body", "Slides?")))

    /**
     * time_start is now minus [minutesAgo] in UTC, whole seconds, with the T replaced by a space,
     * in the form yyyy-MM-dd HH:mm:ss.
     */
    private fun session(serial: Int, minutesAgo: Long) = JSONObject().put("serial", serial).put("name", "Talk $serial")
        .put("time_start", java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).minusMinutes(minutesAgo).withNano(0).toString().replace('T', ' '))

    /** Replies in the stream's first post: the rows shown afterwards. */
    private fun reply(stream: LiveStreamMessagesFragment, text: String): List<List<String>> {
        // Replies go through the first row's Reply button and the fragment's own submit field,
        // then 40 idle steps let the post arrive.
        val list = stream.swipeRefreshListView.listView
        rowsOf(list).first().findViewById<Button>(R.id.btn_reply)!!.performClick()
        stream.requireView().findViewById<EditText>(R.id.txt_submit)!!.setText(text)
        stream.requireView().findViewById<android.widget.ImageButton>(R.id.btn_submit)!!.performClick()
        h.idle(40)
        return rowsOf(list).map { shown(it) }
    }

    /** Leaves the stream, which stops its refreshing. */
    private fun close(stream: Fragment) = stream.parentFragmentManager.beginTransaction().remove(stream).commitNow()

    @Test
    fun `a live session's Q&A stream lists posts and a new post, anonymous or a reply, appears`() {
        Backend(streams(), 8089).use {
            startAsAnn()
            val stream = show<LiveStreamMessagesFragment>("/live_stream?session_id=5")
            // Each post row shows author, body and a Reply button.
            assertEquals(listOf(listOf("Bob Brown", "What about pricing?", "Reply")), rowsOf(stream.swipeRefreshListView.listView).map { shown(it) })
            // The first child of the bottom bar opens the composer.
            stream.requireView().findViewById<ViewGroup>(R.id.bbv_bottom_bar)!!.getChildAt(0).performClick()
            h.idle()
            // the stream pauses while the composer shows, and resumes on coming back
            fun lifecycle(state: androidx.lifecycle.Lifecycle.State) = stream.parentFragmentManager.beginTransaction().setMaxLifecycle(stream, state).commitNow()
            // Capping the fragment at STARTED pauses it while the composer is on top; RESUMED
            // below lets it refresh again.
            lifecycle(androidx.lifecycle.Lifecycle.State.STARTED)
            val composer = h.follow()
            composer.findViewById<EditText>(R.id.session_live_stream_composer_edit)!!.setText("Is it recorded?")
            // Ticking anonymous makes the post show under "Anonymous" instead of the signed-in
            // user's name.
            composer.findViewById<android.widget.CheckBox>(R.id.checkbox_anonymous)!!.isChecked = true
            composer.findViewById<android.view.View>(R.id.btn_post)!!.performClick()
            h.idle()
            lifecycle(androidx.lifecycle.Lifecycle.State.RESUMED)
            // With the refresh interval at one second, 80 idle steps leave room for a refresh to
            // bring the new post in.
            h.idle(80)
            assertEquals(listOf(listOf("Bob Brown", "What about pricing?", "Reply"), listOf("Anonymous", "Is it recorded?", "Reply")),
                rowsOf(stream.swipeRefreshListView.listView).map { shown(it) })
            // The reply shows trimmed under user 1's name, and the first post's button now counts
            // "1 reply".
            assertEquals(listOf(listOf("Bob Brown", "What about pricing?", "1 reply"), listOf("Ann Ames", "And the roadmap?")),
                reply(stream, " And the roadmap? "))
            // Removing the stream stops its periodic refreshing before the backend closes.
            close(stream)
        }
    }

    @Test
    fun `a closed session refuses new posts`() {
        Backend(streams(), 8089).use {
            startAsAnn()
            val stream = show<LiveStreamMessagesFragment>("/live_stream?session_id=6")
            // Session 6 started a day ago, so its stream shows as closed.
            assertTrue(shown(stream.requireView()).contains("The stream is closed"))
            // The attempted reply leaves the list as it was.
            assertEquals(listOf(listOf("Bob Brown", "Slides?")), reply(stream, "Hello?"))
            close(stream)
        }
    }

    /** Ann starred session 1, Bob session 2; the friends list invites by e-mail and posts nothing once sharing starts. */
    private fun sharing() = seed(JSONObject().put("event", rows(session(1, 60).put("show_whatson", 1), session(2, 60).put("show_whatson", 1)))
        .put("settings_kv", rows(setting("CONFIG_share_my_schedule_enable_invite", "true"), setting("CONFIG_share_my_schedule_show_prompt", "false"))),
        rows(user(1, "Ann", "Ames").put("email", "ann@example.com"), user(2, "Bob", "Brown").put("email", "bob@example.com")))
        .put("favorites", rows(JSONObject().put("event_id", "e1").put("token", "t1").put("object_id", 1),
            JSONObject().put("event_id", "e1").put("token", "t2").put("object_id", 2)))

    /** Opens the friends list as the user and activates sharing: the list's texts. */
    private fun activateSharing(user: Long): FriendsFragment {
        signIn(user)
        val friends = show<FriendsFragment>("/friends")
        // The last ShareMyScheduleActivateFragment in the window holds the connect button that
        // turns sharing on.
        friends.requireActivity().supportFragmentManager.fragments.filterIsInstance<ShareMyScheduleActivateFragment>().last()
            .requireView().findViewById<Button>(R.id.connect)!!.performClick()
        h.idle(40)
        return friends
    }

    /** Opens the friends list's one friend: the schedule's header (the friend's name) and its sessions' names. */
    private fun schedule(friends: FriendsFragment): List<String> {
        // The friend row is the single one whose tag is an AllCategoryLinksUseCase.
        rowsOf(list(friends)).single { it.tag is app.core.model.AllCategoryLinksUseCase }.performClick()
        h.idle()
        val page = h.follow().supportFragmentManager.fragments.filterIsInstance<MyFriendScheduleFragment>().single().also { h.idle(40) }
        // Only the first text of each row is kept: the header's name, then each session's name.
        return rowsOf(list(page)).map { shown(it).first() }
    }

    /** Ann activates sharing and invites Bob, then Bob activates sharing: Bob's friends list. */
    private fun befriend(): FriendsFragment {
        startAsAnn()
        val anns = activateSharing(1)
        // The bottom bar's first child opens the invite dialog, whose view is the e-mail field.
        anns.requireView().findViewById<ViewGroup>(R.id.bbv_bottom_bar)!!.getChildAt(0).performClick()
        val invite = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(invite).view as EditText).setText("bob@example.com")
        invite.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        h.idle(40)
        // User 1's list is closed before the token switches to user 2.
        close(anns)
        return activateSharing(2)
    }

    @Test
    fun `activating schedule sharing and inviting a friend lets each see the other's schedule`() {
        Backend(sharing(), 8089).use {
            val bobs = befriend()
            assertEquals(listOf("Stop sharing my schedule", "Ann Ames", "Your schedule is shared with your friends"), rowsOf(list(bobs)).flatMap { shown(it) })
            // User 2 sees user 1's schedule, which holds session 1, starred under token t1.
            assertEquals(listOf("Ann Ames", "Talk 1"), schedule(bobs))
            close(bobs)
            signIn(1)
            // From user 1's side the friend is user 2, with session 2 starred under t2.
            assertEquals(listOf("Bob Brown", "Talk 2"), schedule(show<FriendsFragment>("/friends")))
        }
    }

    @Test
    fun `leaving schedule sharing stops it`() {
        Backend(sharing(), 8089).use {
            close(befriend())
            signIn(1)
            val anns = show<FriendsFragment>("/friends")
            // The first row's toggle stops sharing for user 1.
            rowsOf(list(anns)).first().findViewById<Button>(R.id.share_my_sched_toggle_btn)!!.performClick()
            h.idle(40)
            // The activate view shows again once sharing is off.
            assertEquals(android.view.View.VISIBLE, anns.requireView().findViewById<android.view.View>(R.id.activate)!!.visibility)
            close(anns)
            signIn(2)
            // The flag is set by hand for user 2, then the list holds only the toggle row, no
            // friend.
            SyncSession.setShareScheduleEnabled(true) // as Bob's own device keeps it
            assertEquals(listOf("Stop sharing my schedule"), rowsOf(list(show<FriendsFragment>("/friends"))).flatMap { shown(it) })
        }
    }

    @Test
    fun `a closed session page's friends section no longer listens to the sharing`() {
        // Event serial 1's details page gets a share_my_schedule section, the friends section this
        // test opens.
        Backend(sharing().also { it.getJSONArray("events").getJSONObject(0).getJSONObject("database").put("detail_sections",
            rows(JSONObject().put("id", "f").put("style", "share_my_schedule").put("serial_ref", 1).put("object_type", "event"))) }, 8089).use {
            startAsAnn()
            SyncSession.setShareScheduleEnabled(true)
            val social = core.product.Product.getInstance().getSocial()
            // Reflection reads the private listeners list itself, so its size after the page
            // closes reflects any listener left behind.
            val listeners = social.javaClass.getDeclaredField("listeners").apply { isAccessible = true }.get(social) as List<*>
            val before = listeners.size
            close(show<com.selbero.azimov.fragments.DetailsViewFragment>("/event?serial=1"))
            // An equal count shows that closing the page removed the listener the section added.
            assertEquals(before, listeners.size)
        }
    }

    @Test
    fun `posting the shared schedule signs in to Facebook and shares it`() {
        Backend(seed(JSONObject().put("settings_kv", rows(setting("CONFIG_shared_url", "events.example/summit"),
            setting("facebook_app_id", "host-app"))), rows(user(1, "Ann", "Ames"))), 8089).use {
            // The stub is started with the same app id as the facebook_app_id setting.
            com.selbero.stub.Facebook.start("host-app")
            startAsAnn()
            activateSharing(1)
            // the prompt shown once sharing is on: Post it
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
            h.idle()
            // no Facebook session yet: the member signs in on Facebook's screen first, then the share goes out
            fun facebook(action: String) = shadowOf(h.app).nextStartedActivity.also { assertEquals(action, it.action) }
                .let { Robolectric.buildActivity(com.selbero.azimov.FacebookDialogActivity::class.java, it).setup().get() }
            // facebook() takes the next activity the app started, checks its action and runs it as
            // a FacebookDialogActivity; the login must come before the share.
            com.selbero.stub.Facebook.signIn(facebook("login"), "ann")
            facebook("share")
            // The share reaches the platform as an intent wrapping the real send intent in
            // EXTRA_INTENT.
            val sent = shadowOf(h.app).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
            assertEquals("Share your schedule on Azimov\nSee your friends' schedules on Azimov, and let them see yours.\nhttps://events.example/summit",
                sent.getStringExtra(android.content.Intent.EXTRA_TEXT))
            assertEquals("Your schedule was posted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        }
    }

    /** The private social network on (CONFIG_feature_attendee_stream), Ann an attendee; Bob posted, then Carl, who got a comment from Bob. */
    private fun social() = seed(JSONObject().put("settings_kv", rows(setting("CONFIG_feature_attendee_stream", "true")))
        .put("attendee", rows(JSONObject().put("serial", 1).put("first_name", "Ann").put("last_name", "Ames"))), users)
        .put("psn_posts", rows(JSONObject().put("uuid", "p1").put("user_id", 2).put("body", "Great keynote #day1"),
            JSONObject().put("uuid", "p2").put("user_id", 3).put("body", "Who is at the booth?")
                .put("comments", rows(JSONObject().put("uuid", "c1").put("user_id", 2).put("body", "Me, at noon")))))

    /** The texts of each item of a recycler view, laid out, top to bottom. */
    private fun cards(list: androidx.recyclerview.widget.RecyclerView): List<List<String>> {
        // Children exist only after measure and layout, and only those laid out inside the 1000 by
        // 5000 area are read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { shown(list.getChildAt(it)) }
    }

    @Test
    fun `the private social feed lists the posts and a new post appears`() {
        Backend(social(), 8089).use {
            startAsAnn()
            val feed = show<com.selbero.azimov.fragments.PrivateSocialFragment>("/psn")
            val posts = feed.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_social_messages)!!
            // The feed lists the newest post first, and index 1 of each card is its body.
            assertEquals(listOf("Who is at the booth?", "Great keynote #day1"), cards(posts).map { it[1] })
            feed.requireView().findViewById<android.view.View>(R.id.fab_create)!!.performClick()
            h.idle()
            val composer = h.follow()
            composer.findViewById<EditText>(R.id.et_message)!!.setText("Coffee at #booth")
            // The post is sent through the composer's menu item, not a button.
            shadowOf(composer).clickMenuItem(R.id.menu_post)
            h.idle(40)
            // The new post goes on top under user 1's name, and each card counts its comments.
            assertEquals(listOf(listOf("Ann Ames", "Coffee at #booth", "0 comments"), listOf("Carl Cole", "Who is at the booth?", "1 comment"),
                listOf("Bob Brown", "Great keynote #day1", "0 comments")), cards(posts))
        }
    }

    @Test
    fun `an opted-out attendee joins the private social feed and may post`() {
        Backend(social(), 8089).use {
            startAsAnn()
            // User 1 is opted out of the attendee list, so the feed offers to join instead of
            // letting them post.
            SyncSession.setAttendeeListOptOut(true)
            val feed = show<com.selbero.azimov.fragments.PrivateSocialFragment>("/psn")
            // Depth-first search returning the first TextView whose text is exactly "Join", or
            // null.
            fun join(v: android.view.View): android.view.View? = if (v is android.widget.TextView && v.text == "Join") v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { join(g.getChildAt(it)) } }
            join(feed.requireView())!!.performClick()
            h.idle(40)
            // After joining, the create button is visible.
            assertEquals(android.view.View.VISIBLE, feed.requireView().findViewById<android.view.View>(R.id.fab_create)!!.visibility)
        }
    }

    @Test
    fun `a signed-out attendee is asked to log in to the private social feed`() {
        Backend(social(), 8089).use {
            startAsAnn()
            AppSettings.getInstance().logout()
            val feed = show<com.selbero.azimov.fragments.PrivateSocialFragment>("/psn")
            // Signed out, the empty view ends with a "Log in" prompt.
            assertEquals(listOf("Log in"), shown(feed.requireView().findViewById<android.view.View>(R.id.ev_empty)!!).takeLast(1))
            signIn(1)
            // Setting the token alone does not reload the feed; the OnAttendeeLogin event on the
            // bus makes it load.
            com.selbero.azimov.model.bus.EventBus.post(com.selbero.azimov.services.AttendeeApi.OnAttendeeLogin())
            h.idle(40)
            val posts = feed.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_social_messages)!!
            assertEquals(listOf("Who is at the booth?", "Great keynote #day1"), cards(posts).map { it[1] })
            assertEquals(android.view.View.GONE, feed.requireView().findViewById<android.view.View>(R.id.ev_empty)!!.visibility)
        }
    }

    @Test
    fun `a post's thread shows its comments and a comment sent joins it`() {
        Backend(social(), 8089).use {
            startAsAnn()
            val feed = show<com.selbero.azimov.fragments.PrivateSocialFragment>("/psn")
            val posts = feed.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_social_messages)!!
            assertEquals(listOf(listOf("Carl Cole", "Who is at the booth?", "1 comment"), listOf("Bob Brown", "Great keynote #day1", "0 comments")), cards(posts))
            // The top card is user 3's post, the one with a comment.
            posts.getChildAt(0).performClick()
            h.idle()
            val thread = h.follow().supportFragmentManager.fragments.filterIsInstance<com.selbero.azimov.fragments.PrivateMessageFragment>().single()
            h.idle(40)
            val comments = thread.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_content)!!
            // The thread lists the post itself first, then its comments in order.
            assertEquals(listOf(listOf("Carl Cole", "Who is at the booth?"), listOf("Bob Brown", "Me, at noon")), cards(comments))
            thread.requireView().findViewById<EditText>(R.id.et_comment)!!.setText("I'll come by")
            thread.requireView().findViewById<android.view.View>(R.id.bn_send)!!.performClick()
            h.idle(40)
            assertEquals(listOf("Carl Cole", "Who is at the booth?", "Bob Brown", "Me, at noon", "Ann Ames", "I'll come by"), cards(comments).flatten())
            // Back in the feed, the post's count has risen to 2.
            assertEquals(listOf("Carl Cole", "Who is at the booth?", "2 comments"), cards(posts).first())
        }
    }

    /** Ada's meeting m1 (the user database's _id 1) names its attendees; its page has a header, a description and a schedule row. */
    private fun meeting() = seed(JSONObject().put("settings_kv", rows(setting("API_EB_proxy_host", "http://127.0.0.1:8089/"),
        setting("API_EB_proxy_event_code", "e1"), setting("CONFIG_default_timezone", "UTC")))
        .put("detail_sections", rows(*listOf("header", "description_show_more", "schedule").map {
            // Each section's id equals its style, all attached to meeting serial 1.
            JSONObject().put("id", it).put("style", it).put("serial_ref", 1).put("object_type", "meeting") }.toTypedArray())),
        rows(JSONObject().put("username", "ada").put("magic_token", "M7").put("user_id", 7))).also {
        it.put("meta", JSONObject().put("cluster_group", "g1"))
        it.getJSONArray("events").getJSONObject(0).put("original_code", "e1").put("meetings", rows(JSONObject().put("user_id", 7).put("id", "m1")
            .put("name", "Pitch").put("start_time", "2026-12-16T10:00:00Z").put("end_time", "2026-12-16T10:30:00Z").put("location", "Room 4")
            .put("data_extensions", rows(JSONObject().put("key", "attendees").put("value", "Ann Ames\nBob Brown")))))
    }

    @Test
    fun `a meeting's details page shows its attendees`() {
        Backend(meeting(), 8089).use {
            val main = h.signIn("M7")
            // The page reads the attendees from the stored record, so up to 300 rounds wait until
            // record 1 has them.
            repeat(300) { if (!com.selbero.azimov.model.MeetingRecord(1).hasAttendees()) { h.idle(1); Thread.sleep(80) } }
            h.started.add(Robolectric.buildActivity(DualPanelActivity::class.java, main).setup().get())
            val page = show<com.selbero.azimov.fragments.DetailsViewFragment>("/meeting?serial=1")
            // The attendees extension is shown with its newline-separated names under
            // "Attendees:", followed by the schedule row's date and time range.
            assertEquals(listOf("Pitch", "Room 4", "Attendees:\nAnn Ames\nBob Brown", "Dec 16", "10:00 AM - 10:30 AM"), shown(page.requireView()))
        }
    }
}
