package com.selbero.azimov

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.share.barcode.BarcodeFragment
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.fragments.EmptyFragment
import com.selbero.azimov.fragments.ImageViewerFragment
import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.services.SyncSession
import com.selbero.stub.Backend
import core.product.AppInfoProvider
import core.product.Product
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

/**
 * The main window (DualPanelActivity) as the Loader opens it for a signed-in user, over the menu
 * of src/test/resources/main_window_seed.json: its home screen, the side menu, a chosen item, a
 * deep link, back, and a path that no screen serves.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MainWindowTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: Backend

    /** The started activities, held as the system holds them (the app keeps only weak references). */
    private val started = ArrayList<android.app.Activity>()

    /** A fresh install, the backend stand-in with the seed (its user has role 7), and the session a login stores. */
    @Before
    fun signedInWithTheSeed() {
        com.selbero.azimov.model.PrefsGlobal.reset()
        AppIdentity.reset()
        com.selbero.azimov.services.AppSettings.reset()
        com.selbero.azimov.model.KeyValueCache.getInstance().clear()
        Loader.startupComplete = false
        backend = Backend(JSONObject(javaClass.getResource("/main_window_seed.json")!!.readText()), 8089)
        Product.getInstance().getAppComponent(AppInfoProvider::class.java).setEventId("e1")
        SyncSession.setToken(AppIdentity.getAppId(), "session", 1, 0)
    }

    @After
    fun stopBackend() {
        backend.close()
        AppHarness.endProcess()
    }

    /** Runs the looper and background work until [done], or an activity starts (returned). */
    private fun run(done: () -> Boolean = { false }): Intent? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            // a dialog that asks (as to update Play services) is answered with its negative button
            (ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } as? AlertDialog)
                ?.getButton(DialogInterface.BUTTON_NEGATIVE)?.takeIf { it.visibility == View.VISIBLE }?.performClick()
            shadowOf(app).nextStartedActivity?.let { return it }
            if (done()) return null
            Thread.sleep(20)
        }
        return null
    }

    /** Starts the Loader (with [link] as its data) and opens the main window it starts. */
    private fun startApp(link: Uri? = null): DualPanelActivity {
        started.add(Robolectric.buildActivity(Loader::class.java,
            Intent(Intent.ACTION_MAIN).setClass(app, Loader::class.java).setData(link)).setup().get())
        return open(run()!!)
    }

    /** Opens the window [intent] starts and waits for its screen. */
    private fun open(intent: Intent): DualPanelActivity {
        assertEquals(DualPanelActivity::class.java.name, intent.component?.className)
        val window = Robolectric.buildActivity(DualPanelActivity::class.java, intent).setup().get()
        started.add(window)
        run { screen(window) != null && menu(window).isNotEmpty() }
        return window
    }

    private fun screen(window: DualPanelActivity): Fragment? = window.supportFragmentManager.findFragmentById(R.id.frame_master)

    /** The side menu's texts in order: section headers and item titles. */
    private fun menu(window: DualPanelActivity): List<String> {
        val rows = window.findViewById<ViewGroup>(R.id.menu_items)!!
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .map { (it as? TextView ?: it.findViewById<TextView>(R.id.tv_title)!!).text.toString() }
    }

    /** Taps the side menu's row with [title]; returns the window it starts. */
    private fun choose(window: DualPanelActivity, title: String): Intent {
        val rows = window.findViewById<ViewGroup>(R.id.menu_items)!!
        rows.getChildAt(menu(window).indexOf(title)).performClick()
        return run()!!
    }

    @Test
    fun opensOnTheMenusHomeScreen() {
        val window = startApp()
        assertTrue(screen(window) is BarcodeFragment)
        assertEquals("/barcode_viewer", (screen(window) as BarcodeFragment).navigation.path)
    }

    @Test
    fun theSideMenuListsTheItemsBySectionForTheUsersRoles() {
        // signed in with the passwordless link of the seed's user, who has role 7: role 9's item and the iPhone's are not shown
        assertEquals(listOf("My badge", "Explore", "Venue photo", "Schedule", "Staff", "Staff pass"),
            menu(startApp(Uri.parse("azimov:///schedule?event_id=e1&token=M1"))))
    }

    @Test
    fun choosingAnItemOpensItsScreen() {
        val intent = choose(startApp(), "Venue photo")
        assertEquals(2, intent.getIntExtra("menu_item_serial", -1))
        assertTrue(screen(open(intent)) is ImageViewerFragment)
    }

    @Test
    fun aDeepLinkOpensItsScreen() {
        val window = startApp(Uri.parse("azimov:///zoom_image?url=http%3A%2F%2F127.0.0.1%3A8089%2Fhall.png&event_id=e1"))
        assertEquals("http://127.0.0.1:8089/hall.png", (screen(window) as ImageViewerFragment).navigation.imageUrl)
    }

    @Test
    fun backReturnsToThePreviousScreen() {
        val home = startApp()
        // as a details header's picture posts it
        EventBus.post(MessageArguments("/zoom_image?url=http%3A%2F%2F127.0.0.1%3A8089%2Fhall.png"))
        val intent = run()!!
        assertEquals(0, intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val photo = open(intent)
        assertTrue(screen(photo) is ImageViewerFragment)
        photo.onBackPressed()
        assertTrue(photo.isFinishing)
        assertFalse(home.isFinishing)
        assertTrue(screen(home) is BarcodeFragment)
    }

    @Test
    fun aPathNothingServesShowsTheAppsErrorScreen() {
        val window = open(choose(startApp(), "Schedule"))
        assertTrue(screen(window) is EmptyFragment)
        assertEquals(app.getString(R.string.generic_error_message),
            window.findViewById<View>(R.id.ev_empty)?.let { textsIn(it) }?.firstOrNull())
    }

    private fun textsIn(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }
}
