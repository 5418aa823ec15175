/*
 * Checks the app's content screens end to end under Robolectric. Each test builds JSON tables with
 * the local row helpers and serves them from a stub Backend inside a use block, which closes it
 * afterwards. It then starts the app through the AppHarness rule and reaches a screen either
 * directly with open, or by sending a path to Navigator and taking the next window with follow.
 * Lists are read by laying out the ListView and asking its adapter for every row view. The looper
 * is paused, so queued work runs only when idle is called, and each click or navigation is
 * followed by idle before its assertions.
 */
package com.selbero.azimov.lists

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.adapters.BaseCursorAdapter
import com.selbero.azimov.fragments.DetailsViewFragment
import com.selbero.azimov.fragments.EventListFragment3
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.stub.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Content lists and detail pages, opened by path in a started app (behind the sign-in). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ContentListsTest {

    /**
     * The annotation goes on the getter because JUnit looks up rules on public fields or methods,
     * and a Kotlin property's backing field is private.
     */
    @get:Rule
    val h = AppHarness()
    /**
     * Shorthands so the tests read without the rule prefix; app and started are read from the rule
     * once, when the test instance is constructed, while the functions forward each call.
     */
    private val app = h.app
    private val started = h.started
    private fun idle() = h.idle()
    private fun startApp() = h.startApp()
    private fun open(path: String) = h.open(path)
    private fun follow() = h.follow()

    /**
     * One detail_sections row, tied to the event whose serial is serial_ref. A null content is
     * written as JSONObject.NULL because putting a null value into a JSONObject removes the key
     * instead of storing it.
     */
    private fun section(id: String, style: String, serial: Int, content: String? = null) = JSONObject()
        .put("id", id).put("style", style).put("content", content ?: JSONObject.NULL)
        .put("serial_ref", serial).put("object_type", "event")

    /**
     * An event row whose stop time is derived from the start by text replacement: a start of
     * 09:00:00 gets a stop of 09:45:00, so each row shows a 45-minute range, while a start not on
     * the hour would keep stop equal to start. The serial doubles as the sort order.
     */
    private fun session(serial: Int, name: String, start: String) = JSONObject().put("serial", serial).put("name", name)
        .put("time_start", start).put("time_stop", start.replace(":00:00", ":45:00")).put("sort_order", serial)

    /**
     * A join row placing an event in an event category; these links decide which sessions a
     * category list shows.
     */
    private fun link(event: Int, category: Int) = JSONObject().put("event", event).put("event_category", category)

    /** Keynote (1) and Panel (2), both of the category Main stage (10). */
    private fun twoSessionsOfMainStage() = JSONObject()
        .put("event", rows(session(1, "Keynote", "2026-12-16 09:00:00"), session(2, "Panel", "2026-12-16 11:00:00")))
        .put("event_category", rows(JSONObject().put("serial", 10).put("name", "Main stage")))
        .put("event_event_category_links", rows(link(1, 10), link(2, 10)))

    /** The texts of the list's rows, top to bottom, its headers included. */
    private fun texts(list: ListView): List<String> {
        // Measuring and laying out the list first gives it a size, so the adapter builds row views
        // against a parent that has dimensions; 1000 by 5000 is ample for these short lists.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        // Builds each row fresh, with no view to recycle, and collects its visible non-empty
        // TextViews: the row's direct children when it is a ViewGroup, otherwise the row itself.
        // Texts nested more than one level down are not collected.
        return (0 until list.adapter.count).flatMap { position ->
            val row = list.adapter.getView(position, null, list)
            (if (row is ViewGroup) (0 until row.childCount).map { row.getChildAt(it) } else listOf(row))
                .filter { it is TextView && it.visibility == View.VISIBLE && it.text.isNotEmpty() }
                .map { (it as TextView).text.toString() }
        }
    }

    /**
     * Session 4 has no link to category 10, so it must not appear; the other three are grouped
     * under one header per day, in start order, below the category's name.
     */
    @Test
    fun aSessionListShowsTheCategorysSessionsUnderTheirDayHeaders() {
        val tables = JSONObject()
            .put("event", rows(session(1, "Keynote", "2026-12-16 09:00:00"), session(2, "Panel", "2026-12-16 11:00:00"),
                session(3, "Closing", "2026-12-17 16:00:00"), session(4, "Other track", "2026-12-16 10:00:00")))
            .put("event_category", rows(JSONObject().put("serial", 10).put("name", "Main stage")))
            .put("event_event_category_links", rows(link(1, 10), link(2, 10), link(3, 10)))
        // The Backend is closed when the block ends, whether the assertions pass or throw.
        Backend(seed(tables), 8089).use {
            startApp()
            // event_ref=10 selects the Main stage category, whose list is the fragment's standard
            // android list view.
            val list = open("/sessions?event_ref=10").requireView().findViewById<ListView>(android.R.id.list)!!
            // Each session contributes two texts, its name and its range from the session helper,
            // e.g. Keynote and 09:00 - 09:45.
            assertEquals(listOf("Main stage", "Wednesday, Dec 16", "Keynote", "09:00 - 09:45", "Panel", "11:00 - 11:45",
                "Thursday, Dec 17", "Closing", "16:00 - 16:45"), texts(list))
        }
    }

    @Test
    fun aSessionsDetailsPageShowsTheSectionsItsRowsName() {
        // Three sections are seeded, but the one named other belongs to event 2, so only h and d
        // belong to Keynote's page.
        val tables = JSONObject()
            .put("event", rows(JSONObject().put("serial", 1).put("name", "Keynote")
                .put("time_start", "2026-12-16 09:00:00").put("time_stop", "2026-12-16 10:00:00")))
            .put("detail_sections", rows(section("h", "header", 1), section("d", "description_show_more", 1, "Opening talk"),
                section("other", "header", 2)))
        Backend(seed(tables), 8089).use {
            startApp()
            val page = open("/event?serial=1") as DetailsViewFragment
            val host = page.sectionHost
            // The section styled header is held apart from the rest; sections holds only the
            // remaining ones, here just d.
            assertEquals("h", host.header.sectionId)
            assertEquals(listOf("d"), host.sections.map { it.sectionId })
            // The page shows the event's name and the description section's content text.
            assertEquals(listOf("Keynote", "Opening talk"), shown(page.requireView()))
        }
    }

    @Test
    fun tappingASessionInTheListOpensItsDetailsPageWithItsSections() {
        // Sections are seeded for event 2 only, so the page opened by the tap must be Panel's.
        val tables = twoSessionsOfMainStage()
            .put("detail_sections", rows(section("h", "header", 2), section("d", "description_show_more", 2, "Panel talk")))
        Backend(seed(tables), 8089).use {
            // Unlike the other tests, this one runs a real DualPanelActivity built from the intent
            // startApp returns and keeps it in started, so the navigation passes through windows
            // the app starts.
            started.add(Robolectric.buildActivity(DualPanelActivity::class.java, startApp()).setup().get())
            idle()
            // Navigator.open only queues the move; idle runs it and follow returns the window it
            // opened.
            com.selbero.azimov.util.Navigator.open(MessageArguments("/sessions?event_ref=10"))
            idle()
            val sessions = follow()
            val list = sessions.supportFragmentManager.fragments.filterIsInstance<EventListFragment3>().single()
                .requireView().findViewById<ListView>(android.R.id.list)!!
            list.measure(0, 0)
            list.layout(0, 0, 1000, 5000)
            // Header rows are skipped by matching the row whose adapter item id is 2, Panel's
            // serial, rather than by position.
            val panel = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
                .first { BaseCursorAdapter.getItemId(it) == 2L }
            panel.performClick()
            idle()
            val page = follow().supportFragmentManager.fragments.filterIsInstance<DetailsViewFragment>().single()
            // The opened page's arguments must name event 2, so the tap carried the row's serial
            // into the path.
            assertEquals("/event?serial=2", page.messageArguments.toPath(true))
            assertEquals(listOf("d"), page.sectionHost.sections.map { it.sectionId })
        }
    }

    @Test
    fun theFavouriteStarOnTheDetailsPageTogglesAndStays() {
        val tables = JSONObject()
            .put("event", rows(JSONObject().put("serial", 1).put("name", "Keynote")
                .put("time_start", "2026-12-16 09:00:00").put("time_stop", "2026-12-16 10:00:00")))
            .put("detail_sections", rows(section("h", "header", 1), section("f", "add_favorite", 1)))
        Backend(seed(tables), 8089).use {
            startApp()
            // star reopens the page on every call, so each check reads a newly built star, and the
            // state asserted must outlive the view that was clicked.
            fun star() = ((open("/event?serial=1") as DetailsViewFragment).requireView()
                .findViewById<com.selbero.azimov.view.FavoriteView>(com.selbero.azimov.R.id.favorite))!!
            assertEquals(false, star().isSelected)
            // idle lets the click's queued work finish before the page is rebuilt.
            star().also { it.performClick(); idle() }
            assertEquals(true, star().isSelected)
            star().also { it.performClick(); idle() }
            assertEquals(false, star().isSelected)
        }
    }

    @Test
    fun theFavouriteStarOnASessionRowTogglesAndStays() {
        val tables = twoSessionsOfMainStage()
        Backend(seed(tables), 8089).use {
            startApp()
            // Keeps the rows whose item id is above zero, which leaves the two session rows,
            // Keynote then Panel in start order, and takes each one's favourite star; the list is
            // rebuilt on each call.
            fun stars() = AppHarness.rowsOf(open("/sessions?event_ref=10").requireView().findViewById<ListView>(android.R.id.list)!!)
                .filter { BaseCursorAdapter.getItemId(it) > 0 }
                .map { it.findViewById<com.selbero.azimov.view.FavoriteView>(com.selbero.azimov.R.id.favorite)!! }
            assertEquals(listOf(false, false), stars().map { it.isSelected })
            // Index 1 is Panel; the lists asserted show that Keynote's star is untouched and that
            // a second click turns Panel's star back off.
            stars()[1].also { it.performClick(); idle() }
            assertEquals(listOf(false, true), stars().map { it.isSelected })
            stars()[1].also { it.performClick(); idle() }
            assertEquals(listOf(false, false), stars().map { it.isSelected })
        }
    }

    @Test
    fun theStarOfASessionThatCantBeAFavouriteSavesNothing() {
        val tables = twoSessionsOfMainStage().put("detail_sections", rows(section("h", "header", 2), section("f", "add_favorite", 2)))
        // The event at index 1 of the array is Panel, serial 2; favoritable 0 applies to both its
        // list row and its details page.
        tables.getJSONArray("event").getJSONObject(1).put("favoritable", 0)
        Backend(seed(tables), 8089).use {
            startApp()
            // The list's last row is Panel's, since it starts later than Keynote.
            val row = AppHarness.rowsOf(open("/sessions?event_ref=10").requireView().findViewById<ListView>(android.R.id.list)!!)
                .last().findViewById<com.selbero.azimov.view.FavoriteView>(com.selbero.azimov.R.id.favorite)!!
            val page = open("/event?serial=2").requireView().findViewById<com.selbero.azimov.view.FavoriteView>(com.selbero.azimov.R.id.favorite)!!
            // Both stars must behave alike: a click stores nothing and shows the refusal toast.
            for (star in listOf(row, page)) {
                // Clearing the toasts first makes getTextOfLatestToast report this click's toast
                // and not the previous star's.
                org.robolectric.shadows.ShadowToast.reset()
                star.performClick()
                idle()
                // Session(2) reads the stored favourite state, so false here means the click saved
                // nothing.
                assertEquals(false, com.selbero.azimov.model.Session(2).isFavorite)
                assertEquals("This item can't be added to your favourites.",
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            }
        }
    }

    @Test
    fun anIndexPageListsTheEntitiesOfItsCategory() {
        // Each entity's index letter is the first character of its name; details_display_type is
        // left null.
        fun entity(serial: Int, name: String, order: Int) = JSONObject().put("serial", serial).put("name", name)
            .put("name_index", name.take(1)).put("name_last", name).put("sort_order", order)
            .put("details_display_type", JSONObject.NULL)
        // A join row placing an entity in an entity category.
        fun member(entity: Int, category: Int) = JSONObject().put("event_type", entity).put("event_type_category", category)
        // Zoe and Ada belong to Speakers (20) and Other to Exhibitors (30). Zoe's sort order of 1
        // is below Ada's 2, the reverse of alphabetical order, so the asserted list shows that
        // sort_order decides the order.
        val tables = JSONObject()
            .put("event_type", rows(entity(1, "Zoe", 1), entity(2, "Ada", 2), entity(3, "Other", 3)))
            .put("event_type_category", rows(JSONObject().put("serial", 20).put("name", "Speakers").put("parent_ref", 0),
                JSONObject().put("serial", 30).put("name", "Exhibitors").put("parent_ref", 0)))
            .put("event_type_event_type_category_links", rows(member(1, 20), member(2, 20), member(3, 30)))
        Backend(seed(tables), 8089).use {
            started.add(Robolectric.buildActivity(DualPanelActivity::class.java, startApp()).setup().get())
            idle()
            com.selbero.azimov.util.Navigator.open(MessageArguments("/index?value_id=20"))
            idle()
            // This path starts a separate activity instead of replacing a fragment, so the intent
            // Robolectric recorded as started is built into its own DualPanelActivity and run
            // through setup.
            val window = Robolectric.buildActivity(DualPanelActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            started.add(window.get())
            idle()
            val list = window.get().supportFragmentManager.fragments.filterIsInstance<com.selbero.azimov.fragments.IndexListFragment>()
                .single().requireView().findViewById<ListView>(android.R.id.list)!!
            // The header row shows the category name, and Other, in Exhibitors, is left out.
            assertEquals(listOf("Speakers", "Zoe", "Ada"), AppHarness.rowsOf(list).flatMap { shown(it) })
            // a speaker's page opens over the list, and back shows the list again
            shadowOf(app).clearNextStartedActivities()
            // Row 0 is the Speakers header, so row 1 is Zoe, serial 1.
            AppHarness.rowsOf(list)[1].performClick()
            idle()
            // The list's window is paused and stopped, as it would be when covered by the page.
            window.pause().stop()
            val page = follow()
            assertEquals("/event_type?serial=1", page.supportFragmentManager.fragments.filterIsInstance<DetailsViewFragment>().single()
                .messageArguments.toPath(true))
            // Back closes the page; restarting and resuming the list's window must bring the list
            // back with the same rows.
            page.onBackPressed()
            window.restart().resume()
            idle()
            assertEquals(View.VISIBLE, list.visibility)
            assertEquals(listOf("Speakers", "Zoe", "Ada"), AppHarness.rowsOf(list).flatMap { shown(it) })
        }
    }

    @Test
    fun aTilesPageShowsItsActionLinksAndOpensTheOneTapped() {
        // Shadows the class's link helper. Each call builds one action_links row carrying its
        // section's id and title, at the top level with parent_ref 0.
        fun link(serial: Int, section: Int, sectionTitle: String, title: String, url: String, order: Int) = JSONObject()
            .put("serial", serial).put("parent_ref", 0).put("navigation_page_ref", 0).put("section_ref", section)
            .put("section_title", sectionTitle).put("layout_style", "row").put("title", title)
            .put("link_url", url).put("sort_order", order)
        // Links 1 and 2 share section 5 and links 3 and 4 share section 6, so the list shows each
        // section title once as a header above its links. The targets are a web address, an app
        // path and a link in the app's scheme.
        val tables = JSONObject().put("action_links", rows(link(1, 5, "Visit", "Maps", "https://example.com/maps", 1),
            link(2, 5, "Visit", "Tickets", "https://example.com/tickets", 2),
            link(3, 6, "Help", "Speakers", "/index?value_id=20", 3), link(4, 6, "Help", "Keynote", "azimov:///event?serial=1", 4)))
            .put("event", rows(session(1, "Keynote", "2026-12-16 09:00:00")))
        Backend(seed(tables), 8089).use {
            started.add(Robolectric.buildActivity(DualPanelActivity::class.java, startApp()).setup().get())
            idle()
            com.selbero.azimov.util.Navigator.open(MessageArguments("/action_links"))
            idle()
            val list = follow().supportFragmentManager.fragments.filterIsInstance<com.selbero.azimov.fragments.ActionLinksFragment>()
                .single().requireView().findViewById<ListView>(android.R.id.list)!!
            // Positions below follow the asserted order: 0 and 3 are headers, 2 is Tickets, 4
            // Speakers and 5 Keynote.
            val rows = AppHarness.rowsOf(list)
            assertEquals(listOf("Visit", "Maps", "Tickets", "Help", "Speakers", "Keynote"), rows.flatMap { shown(it) })
            rows[2].performClick()
            // A web link leaves the app: the started intent's data is the link's own address.
            assertEquals("https://example.com/tickets", shadowOf(app).nextStartedActivity?.dataString)
            // an app path opens its screen in the app
            rows[4].performClick()
            idle()
            val index = follow().supportFragmentManager.fragments.filterIsInstance<com.selbero.azimov.fragments.IndexListFragment>().single()
            // The index screen's navigation must carry the link's path unchanged.
            assertEquals("/index?value_id=20", index.navigation.toPath(true))
            // a link of the app's scheme goes to the app's Loader, as the device resolves it, which opens its screen
            shadowOf(app).clearNextStartedActivities() // the earlier tests' windows, still on the bus, opened the path too
            rows[5].performClick()
            // This click starts an intent instead of navigating in the app; the package manager
            // then decides which activity takes it.
            val link = shadowOf(app).nextStartedActivity!!
            val resolved = app.packageManager.resolveActivity(link, 0)!!.activityInfo
            assertEquals(com.selbero.azimov.Loader::class.java.name, resolved.name)
            // The Loader is run with the resolved class name set on the intent, as the device
            // would launch it.
            started.add(Robolectric.buildActivity(com.selbero.azimov.Loader::class.java, link.setClassName(app, resolved.name)).setup().get())
            // Gives the Loader up to 100 idle steps to start its next window; once one is waiting,
            // the remaining repetitions do nothing.
            repeat(100) { if (shadowOf(app).peekNextStartedActivity() == null) h.idle(1) }
            val page = follow().supportFragmentManager.fragments.filterIsInstance<DetailsViewFragment>().single()
            // The scheme link's path ends up as the details page of event 1.
            assertEquals("/event?serial=1", page.messageArguments.toPath(true))
        }
    }

    @Test
    fun aCategoryListDrillsDownThroughTheSubcategoriesToTheSessions() {
        // Categories with parent_ref 0 are top level; the sort order follows the serial.
        fun category(serial: Int, name: String, parent: Int) = JSONObject().put("serial", serial).put("name", name)
            .put("parent_ref", parent).put("sort_order", serial)
        // Workshops (11) sits under Main stage (10). Sessions 1 and 2 are linked to Workshops and
        // session 3 to Side stage, so drilling down to Workshops must show only Keynote and Panel.
        val tables = JSONObject()
            .put("event", rows(session(1, "Keynote", "2026-12-16 09:00:00"), session(2, "Panel", "2026-12-16 11:00:00"),
                session(3, "Other track", "2026-12-16 10:00:00")))
            .put("event_category", rows(category(10, "Main stage", 0), category(11, "Workshops", 10), category(20, "Side stage", 0)))
            .put("event_event_category_links", rows(link(1, 11), link(2, 11), link(3, 20)))
        Backend(seed(tables), 8089).use {
            started.add(Robolectric.buildActivity(DualPanelActivity::class.java, startApp()).setup().get())
            idle()
            com.selbero.azimov.util.Navigator.open(MessageArguments("/event_categories"))
            idle()
            // Looks up the category list in the newest window on every call, since each tap opens
            // a new level.
            fun categories() = AppHarness.rowsOf(follow().supportFragmentManager.fragments
                .filterIsInstance<com.selbero.azimov.fragments.EventCategoryFragment>().single()
                .requireView().findViewById<ListView>(com.selbero.azimov.R.id.lv_list)!!)
            val top = categories()
            // Workshops is a subcategory, so the top level shows only the two parentless
            // categories, after an All categories row.
            assertEquals(listOf("All categories", "Main stage", "Side stage"), top.flatMap { shown(it) })
            // a category with subcategories lists them, one without lists its sessions
            top.first { it.tag == 10L }.performClick()
            idle()
            // Rows are tagged with their category serial as a Long, which lets the taps pick rows
            // regardless of position.
            categories().first { it.tag == 11L }.also { assertEquals(listOf("Workshops"), shown(it)) }.performClick()
            idle()
            val sessions = follow().supportFragmentManager.fragments.filterIsInstance<EventListFragment3>().single()
                .requireView().findViewById<ListView>(android.R.id.list)!!
            // The sessions list is headed by the tapped category's name.
            assertEquals(listOf("Workshops", "Wednesday, Dec 16", "Keynote", "09:00 - 09:45", "Panel", "11:00 - 11:45"),
                texts(sessions))
        }
    }
}
