/*
 * Tests the schedule screens of a started app against a Backend seeded with four sessions over
 * three days, split between two filterable categories. It covers the day pager and its month
 * picker, the show-all page, the day-change event, the filter drawer, My Agenda, the RecyclerView
 * sessions screen, session state badges and the Today carousel. schedule() builds the shared
 * tables, and individual tests replace or extend them before seeding. Helpers read a screen's
 * content by walking its ListView or RecyclerView rows through shown. Some of them measure and lay
 * out a RecyclerView by hand so that its children exist before they are read.
 */
package com.selbero.azimov.schedule

import android.view.View
import com.selbero.azimov.AppHarness.Companion.setting
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.R
import com.selbero.azimov.adapter.DayPagerAdapter
import com.selbero.azimov.fragments.SchedulePagerFragment
import com.selbero.stub.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The schedule by day, its filters, My Agenda, Today and the session state badges, in a started app. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ScheduleTest {

    @get:Rule
    val h = AppHarness()

    /**
     * Each session lasts 45 minutes: the stop time swaps :00:00 for :45:00, so 09:00:00 becomes
     * 09:45:00. This works only for starts on the hour.
     */
    private fun session(serial: Int, name: String, start: String) = JSONObject().put("serial", serial).put("name", name)
        .put("time_start", start).put("time_stop", start.replace(":00:00", ":45:00")).put("show_whatson", 1)


    /** Sessions on three days across a month's end, after the machine's today, in tracks 10 and 11. */
    private fun schedule() = JSONObject()
        .put("event", rows(session(1, "Keynote", "2027-01-30 09:00:00"), session(2, "Panel", "2027-01-30 11:00:00"),
            session(3, "Workshop", "2027-01-31 10:00:00"), session(4, "Closing", "2027-02-01 16:00:00")))
        .put("event_category", rows(JSONObject().put("serial", 10).put("name", "Main stage").put("show_in_filters", 1),
            JSONObject().put("serial", 11).put("name", "Labs").put("show_in_filters", 1)))
        .put("event_event_category_links", rows(link(1, 10), link(2, 11), link(3, 11), link(4, 10)))
        .put("settings_kv", rows(setting("CONFIG_default_timezone", "UTC"), setting("CONFIG_filter_screen_filter_categories", "true")))

    private fun link(event: Int, category: Int) = JSONObject().put("event", event).put("event_category", category)

    /** The session names a day's page lists. */
    private fun sessionsOn(pager: ViewPager, day: Int): List<String> {
        val list = (pager.adapter as DayPagerAdapter).getListView(day)!!.findViewById<ListView>(R.id.lv_list)!!
        // Keeps rows that carry a tag or are groups, then takes each group's second child if it is
        // a TextView, the session name. Rows without such a child, such as headers, drop out.
        return AppHarness.rowsOf(list).filter { it.tag != null || it is ViewGroup }
            .mapNotNull { (it as? ViewGroup)?.getChildAt(1) as? TextView }.map { it.text.toString() }
    }

    @Test
    fun theSchedulePagesByDayWithAMonthPicker() {
        Backend(seed(schedule()), 8089).use {
            h.startApp()
            val screen = h.open("/schedule") as SchedulePagerFragment
            val tabs = screen.tabLayout
            // There is one tab per day that has sessions, showing the weekday and the day of the
            // month on two lines. The month label follows the first day.
            assertEquals(listOf("Sat\n30", "Sun\n31", "Mon\n01"),
                (0 until tabs.tabCount).map { shown(tabs.getTabAt(it)!!.customView!!).single() })
            assertEquals("January", screen.monthText.text.toString())
            assertEquals(listOf("Keynote", "Panel"), sessionsOn(screen.daysPager, 0))

            // the month picker: February jumps to its first day
            assertEquals(listOf("January", "February"), pickMonth(screen, 1))
            assertEquals(2, screen.daysPager.currentItem)
            assertEquals("February", screen.monthText.text.toString())
            assertEquals(listOf("Closing"), sessionsOn(screen.daysPager, 2))
        }
    }

    /** Opens the month picker, picks its [index]th month; the months it listed. */
    private fun pickMonth(screen: SchedulePagerFragment, index: Int): List<String> {
        screen.monthText.performClick()
        h.idle()
        // The picker opens in its own window, so it is the last window-manager view that contains
        // a ListView.
        val picker = Shadow.extract<ShadowWindowManagerImpl>(h.started.last().windowManager).views.mapNotNull { window: View -> findList(window) }.last()
        val months = AppHarness.rowsOf(picker).map { shown(it).single() }
        // performItemClick gets the adapter's view, position and id, the same values a tap on that
        // row would deliver.
        picker.performItemClick(picker.adapter.getView(index, null, picker), index, picker.adapter.getItemId(index))
        h.idle()
        return months
    }

    /** [schedule] with the show-all page in front of the days. */
    private fun showAll() = schedule().also { it.getJSONArray("settings_kv").put(setting("CONFIG_schedule_show_all", "true")) }

    @Test
    fun withTheShowAllPageTheMonthPickerJumpsToTheMonthsFirstDay() {
        Backend(seed(showAll()), 8089).use {
            h.startApp()
            val screen = h.open("/schedule") as SchedulePagerFragment
            pickMonth(screen, 1)
            // the page of February's first day, behind the show-all page and January's two
            assertEquals("Mon\n01", shown(screen.tabLayout.getTabAt(screen.daysPager.currentItem)!!.customView!!).single())
        }
    }

    @Test
    fun theShowAllPageStaysOneTabWhenTheScreenComesBack() {
        Backend(seed(showAll()), 8089).use {
            h.startApp()
            val screen = h.open("/schedule") as SchedulePagerFragment
            // its view made again with the days kept, as on the way back to it
            screen.parentFragmentManager.beginTransaction().detach(screen).commitNow()
            screen.parentFragmentManager.beginTransaction().attach(screen).commitNow()
            h.idle()
            assertEquals(4, screen.tabLayout.tabCount)
        }
    }

    @Test
    fun aDayChangeIsHandledOnceAfterThePagerIsSetUpAgain() {
        Backend(seed(schedule()), 8089).use {
            h.startApp()
            val screen = h.open("/schedule") as SchedulePagerFragment
            // as the main window does when a details pane opens beside the schedule
            screen.setScreenType(com.selbero.azimov.objecttype.ScreenType.MASTER)
            h.idle()
            val offsets = ArrayList<Int>()
            // An anonymous object whose Subscribe method records each HourOffset's hours posted on
            // the Otto bus.
            val listener = object { @com.squareup.otto.Subscribe fun on(e: com.selbero.azimov.events.HourOffset) { offsets.add(e.hours) } }
            com.selbero.azimov.model.bus.EventBus.BUS.register(listener)
            screen.daysPager.currentItem = 1
            // Unregistering straight after the page change keeps later events out of offsets and
            // keeps the listener off the shared bus for other tests.
            com.selbero.azimov.model.bus.EventBus.BUS.unregister(listener)
            // Exactly one event is expected; a second entry would mean the day change was handled
            // twice after the pager was set up again.
            assertEquals(listOf(1), offsets)
        }
    }

    @Test
    fun theFilterDrawerNarrowsTheScheduleByCategory() {
        Backend(seed(schedule()), 8089).use {
            // The main DualPanelActivity is built from startApp's result, so Navigator opens the
            // schedule inside that window.
            h.started.add(org.robolectric.Robolectric.buildActivity(com.selbero.azimov.DualPanelActivity::class.java, h.startApp()).setup().get())
            h.idle()
            com.selbero.azimov.util.Navigator.open(com.selbero.azimov.analytics.MessageArguments("/schedule"))
            h.idle()
            val window = h.follow()
            val screen = window.supportFragmentManager.fragments.filterIsInstance<SchedulePagerFragment>().single()
            // FILTERS OFF opens the main window's end drawer: the screen's filters
            val menu = org.robolectric.Shadows.shadowOf(window).optionsMenu
            (0 until menu.size()).map { menu.getItem(it) }.single { it.title == "FILTERS OFF" }.actionView!!.performClick()
            h.idle()
            val drawer = window.supportFragmentManager.findFragmentById(R.id.right_drawer)!!
            val rows = AppHarness.rowsOf(drawer.requireView().findViewById(android.R.id.list)!!)
            // The Categories header comes first, then the categories in name order.
            assertEquals(listOf("Categories", "Labs", "Main stage"), rows.flatMap { shown(it) })
            rows.single { shown(it) == listOf("Labs") }.performClick()
            h.idle()
            // Selecting Labs leaves only its sessions, Panel on day 0 and Workshop on day 1, while
            // Closing on day 2 drops out.
            assertEquals(listOf("Panel"), sessionsOn(screen.daysPager, 0))
            assertEquals(listOf("Workshop"), sessionsOn(screen.daysPager, 1))
        }
    }

    @Test
    fun theFilterDrawerListsTheSubcategoriesOfACategoryTapped() {
        val tables = schedule()
        val categories = tables.getJSONArray("event_category")
        // Both categories become children of the new category 12, Stages. Its parent_ref is 0, and
        // the drawer then lists Stages so it can be tapped.
        for (i in 0 until categories.length()) categories.getJSONObject(i).put("parent_ref", 12)
        categories.put(JSONObject().put("serial", 12).put("name", "Stages").put("show_in_filters", 1).put("parent_ref", 0))
        Backend(seed(tables), 8089).use {
            h.started.add(org.robolectric.Robolectric.buildActivity(com.selbero.azimov.DualPanelActivity::class.java, h.startApp()).setup().get())
            h.idle()
            com.selbero.azimov.util.Navigator.open(com.selbero.azimov.analytics.MessageArguments("/schedule"))
            h.idle()
            val window = h.follow()
            val menu = org.robolectric.Shadows.shadowOf(window).optionsMenu
            (0 until menu.size()).map { menu.getItem(it) }.single { "FILTERS" in it.title.toString() }.actionView!!.performClick()
            h.idle()
            val drawer = window.supportFragmentManager.findFragmentById(R.id.right_drawer)!!
            fun rows() = AppHarness.rowsOf(drawer.requireView().findViewById(android.R.id.list)!!)
            rows().single { "Stages" in shown(it) }.performClick()
            h.idle()
            // Tapping Stages shows the category name, then All, then its two children in name
            // order.
            assertEquals(listOf("Stages", "All", "Labs", "Main stage"), rows().flatMap { shown(it) })
        }
    }

    /** The schedule row of the session on the day's page. */
    private fun rowOf(pager: ViewPager, day: Int, name: String): View {
        val list = (pager.adapter as DayPagerAdapter).getListView(day)!!.findViewById<ListView>(R.id.lv_list)!!
        // first throws if no row on that day's page shows the name.
        return AppHarness.rowsOf(list).first { name in shown(it) }
    }

    @Test
    fun myAgendaShowsTheFavouritesUnderDateHeaders() {
        Backend(seed(schedule()), 8089).use {
            h.startApp()
            // the star of a session in the schedule, and another favourite
            val schedule = h.open("/schedule") as SchedulePagerFragment
            rowOf(schedule.daysPager, 0, "Keynote").findViewById<View>(R.id.favorite)!!.performClick()
            // One favourite is set by tapping a row's star and the other directly through
            // FavoriteView.setFavorite. The agenda then shows one date header per day that has a
            // favourite, and no header for the day without one.
            com.selbero.azimov.view.FavoriteView.setFavorite(com.selbero.azimov.model.Session(4), true)
            h.idle()
            val agenda = h.open("/agenda")
            val list = agenda.requireView().findViewById<ListView>(R.id.lv_list)!!
            assertEquals(listOf("Saturday, Jan 30", "Keynote", "09:00 - 09:45", "Monday, Feb 1", "Closing", "16:00 - 16:45"),
                AppHarness.rowsOf(list).flatMap { shown(it) })
        }
    }

    @Test
    fun myAgendaDropsTheLastFavouriteUnstarred() {
        Backend(seed(schedule()), 8089).use {
            h.startApp()
            com.selbero.azimov.view.FavoriteView.setFavorite(com.selbero.azimov.model.Session(1), true)
            val list = h.open("/agenda").requireView().findViewById<ListView>(R.id.lv_list)!!
            // The agenda is already open when the last favourite is cleared, so this checks that
            // the open list empties itself.
            com.selbero.azimov.view.FavoriteView.setFavorite(com.selbero.azimov.model.Session(1), false)
            h.idle()
            assertEquals(emptyList<String>(), AppHarness.rowsOf(list).flatMap { shown(it) })
        }
    }

    @Test
    fun myAgendaShowsAMidnightSessionUnderItsDayHeader() {
        // put replaces the whole event table with one session that starts at midnight. It must
        // still appear under its own day's header.
        Backend(seed(schedule().put("event", rows(session(6, "Night owls", "2027-01-30 00:00:00")))), 8089).use {
            h.startApp()
            com.selbero.azimov.view.FavoriteView.setFavorite(com.selbero.azimov.model.Session(6), true)
            val list = h.open("/agenda").requireView().findViewById<ListView>(R.id.lv_list)!!
            assertEquals(listOf("Saturday, Jan 30", "Night owls", "00:00 - 00:45"), AppHarness.rowsOf(list).flatMap { shown(it) })
        }
    }

    @Test
    fun sessionStateBadgesShowOnTheRows() {
        val utc = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
        val now = System.currentTimeMillis()
        val tables = schedule().put("event", rows(
            JSONObject().put("serial", 1).put("name", "Keynote").put("time_start", "2027-01-30 09:00:00")
                .put("time_stop", "2027-01-30 09:45:00").put("show_whatson", 1).put("top_right_image_url", "full"),
            JSONObject().put("serial", 5).put("name", "Talk").put("time_start", utc.format(java.util.Date(now - 600_000)))
                .put("time_stop", utc.format(java.util.Date(now + 1_800_000))).put("show_whatson", 1)))
        Backend(seed(tables), 8089).use {
            h.startApp()
            com.selbero.azimov.view.FavoriteView.setFavorite(com.selbero.azimov.model.Session(1), true)
            com.selbero.azimov.view.FavoriteView.setFavorite(com.selbero.azimov.model.Session(5), true)
            val list = h.open("/agenda").requireView().findViewById<ListView>(R.id.lv_list)!!
            val badges = AppHarness.rowsOf(list).mapNotNull { row -> row.findViewById<View>(R.id.iv_top_right)
                ?.takeIf { it.visibility == View.VISIBLE }?.let { shown(row)[0] to it.contentDescription.toString() } }
            // Talk, which is running now, comes before the later Keynote. Keynote's
            // top_right_image_url of full gives it the full badge.
            assertEquals(listOf("Talk" to "session_state_on_now", "Keynote" to "session_state_full"), badges)
        }
    }

    /** Each event row's Allowed row (visible), which the schedule library's session queries need. */
    private fun allowed(vararg serials: Int) = rows(*serials.map { JSONObject().put("id", "$it").put("type", "event").put("allowed", 1) }.toTypedArray())

    /** The side menu with one item, the main window's home screen, that links [path]. */
    private fun menuTo(path: String) = rows(JSONObject().put("serial", 1).put("title", "Home").put("sort_order", 1).put("link_url", path))

    /** Starts the app and its main window (whose action bar shows the screen's title): the screen it opens on, its menu's home item. */
    private fun openInMainWindow(): androidx.fragment.app.Fragment {
        // The fragment in frame_master is the screen the main window opens on, the one linked by
        // the menu's home item.
        val window = org.robolectric.Robolectric.buildActivity(com.selbero.azimov.DualPanelActivity::class.java, h.startApp()).setup().get()
        h.started.add(window)
        h.idle()
        return window.supportFragmentManager.findFragmentById(R.id.frame_master)!!
    }

    /** The rows of the sessions screen's list, laid out, top to bottom. */
    private fun sessionRows(screen: androidx.fragment.app.Fragment): List<View> {
        h.idle()
        val list = screen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_sessions)!!
        // the rows come once the sessions are read and the list's difference worked out, and a day
        // header's text once it is formatted, off the main thread
        repeat(50) {
            // Each pass idles while the list is empty or any row has no text yet. It then measures
            // the list and lays it out in a 1000 by 5000 box, so the RecyclerView creates children
            // for its current items. There are at most 50 passes, and a timeout doesn't fail here.
            if (list.childCount == 0 || (0 until list.childCount).any { shown(list.getChildAt(it)).isEmpty() }) h.idle(5)
            list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theSessionsScreenListsTheSessionsInItsWindowByDay() {
        // The window runs from the start of the first day to the start of the third, so Closing,
        // on the third day, is left out.
        val path = "/sessions?time_start=2027-01-30T00:00:00Z&time_stop=2027-02-01T00:00:00Z"
        Backend(seed(schedule().put("Allowed", allowed(1, 2, 3, 4)).put("navigation", menuTo(path))), 8089).use {
            val screen = openInMainWindow()
            // each row's first texts: a day header, or a session's name and time
            assertEquals(listOf(listOf("Saturday, January 30"), listOf("Keynote", "9:00 - 9:45 AM"), listOf("Panel", "11:00 - 11:45 AM"),
                listOf("Sunday, January 31"), listOf("Workshop", "10:00 - 10:45 AM")), sessionRows(screen).map { shown(it).take(2) })
        }
    }

    @Test
    fun theSessionsScreenRowsShowTheSessionStateBadges() {
        val utc = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
        val now = System.currentTimeMillis()
        val tables = schedule().put("Allowed", allowed(1, 5)).put("event", rows(
            JSONObject().put("serial", 1).put("name", "Keynote").put("time_start", "2027-01-30 09:00:00")
                .put("time_stop", "2027-01-30 09:45:00").put("top_right_image_url", "full"),
            JSONObject().put("serial", 5).put("name", "Talk").put("time_start", utc.format(java.util.Date(now - 600_000)))
                .put("time_stop", utc.format(java.util.Date(now + 1_800_000)))))
        // The path sets only a start, which comes before both sessions, so both Keynote and Talk
        // are listed.
        Backend(seed(tables.put("navigation", menuTo("/sessions?time_start=2026-01-01T00%3A00%3A00Z"))), 8089).use {
            val screen = openInMainWindow()
            val badges = sessionRows(screen).mapNotNull { row -> row.findViewById<View>(R.id.iv_top_right)
                ?.takeIf { it.visibility == View.VISIBLE }?.let { shown(row)[0] to it.contentDescription.toString() } }
            assertEquals(listOf("Talk" to "session_state_on_now", "Keynote" to "session_state_full"), badges)
        }
    }

    /** The texts of each card of the Today screen's carousel, first to last. */
    private fun cardsOf(screen: androidx.fragment.app.Fragment): List<List<String>> {
        val list = screen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        // Exact measure specs and a layout create the outer list's first child, which holds the
        // card carousel.
        list.layout(0, 0, 1000, 5000)
        val carousel = list.getChildAt(0).findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.cardCarousel)!!
        @Suppress("UNCHECKED_CAST")
        val cards = carousel.adapter as androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>
        // Each card gets a fresh view holder that is created and bound for its position, so every
        // card is read even if the carousel hasn't laid it out.
        return (0 until cards.itemCount).map { cards.createViewHolder(carousel, cards.getItemViewType(it)).also { vh -> cards.bindViewHolder(vh, it) }.itemView }
            .map { shown(it) }
    }

    @Test
    fun todayShowsTheSessionsRunningNowAndTheScheduleCardOrTheSignInCard() {
        val utc = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
        val now = System.currentTimeMillis()
        val tables = schedule().put("Allowed", allowed(1, 5)).put("event", rows(session(1, "Keynote", "2027-01-30 09:00:00"),
            JSONObject().put("serial", 5).put("name", "Talk").put("time_start", utc.format(java.util.Date(now - 600_000)))
                .put("time_stop", utc.format(java.util.Date(now + 1_800_000))).put("show_whatson", 1)))
        Backend(seed(tables.put("navigation", menuTo("/today"))), 8089).use {
            val today = openInMainWindow()
            h.idle()
            // signed in: the session running now, then the schedule card
            val cards = cardsOf(today)
            // Every card but the last is a session card whose second text is the name. Only Talk
            // is running now, so it is the only one.
            assertEquals(listOf("Talk"), cards.dropLast(1).map { it[1] })
            assertEquals(listOf("Your day", "See the whole schedule of the event.", "Open the schedule"), cards.last())
            // signed out: the sign-in card alone
            com.selbero.azimov.services.AppSettings.getInstance().logout()
            h.idle()
            // After logout the same screen, not reopened, must replace its cards with the sign-in
            // card alone.
            assertEquals(listOf(listOf("Welcome", "Sign in to see what is on for you today.", "Sign in")), cardsOf(today))
        }
    }

    /**
     * A depth-first search that returns the first ListView in a view tree, or null when the tree
     * has none.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }
}
