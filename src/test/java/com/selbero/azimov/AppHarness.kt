package com.selbero.azimov

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.services.SyncSession
import core.product.AppInfoProvider
import core.product.Product
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * What the app tests share: a fresh install, a seed for the backend stand-in, the start behind the
 * sign-in up to the main window, and screens opened by path. Keeps the started activities, since
 * the app holds them weakly. As a rule of the test, its app's process ends with the test.
 */
class AppHarness : org.junit.rules.ExternalResource() {

    val app = RuntimeEnvironment.getApplication()
    val started = ArrayList<android.app.Activity>()

    init {
        com.selbero.azimov.model.PrefsGlobal.reset()
        AppIdentity.reset()
        com.selbero.azimov.services.AppSettings.reset()
        com.selbero.azimov.model.KeyValueCache.getInstance().clear()
        Loader.startupComplete = false
    }

    override fun after() = endProcess()

    /** Runs the main looper a while, letting background work land. */
    fun idle(times: Int = 20) {
        repeat(times) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** Starts the app behind the sign-in (as user [user]) up to its main window, so the event database is open. */
    fun startApp(user: Long = 1, link: String? = null): Intent {
        Product.getInstance().getAppComponent(AppInfoProvider::class.java).setEventId("e1")
        if (link == null) SyncSession.setToken(AppIdentity.getAppId(), "session", user, 0)
        started.add(Robolectric.buildActivity(Loader::class.java,
            Intent(Intent.ACTION_MAIN).setClass(app, Loader::class.java).setData(link?.let(android.net.Uri::parse))).setup().get())
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            (ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } as? AlertDialog)
                ?.getButton(DialogInterface.BUTTON_NEGATIVE)?.performClick()
            shadowOf(app).nextStartedActivity?.let {
                assertEquals(DualPanelActivity::class.java.name, it.component?.className)
                // the selected event's row (its code) is published off the main thread
                val info = Product.getInstance().getAppComponent(AppInfoProvider::class.java)
                repeat(100) { if (info.getAppInfo().event == null) idle(1) }
                return it
            }
            Thread.sleep(20)
        }
        throw AssertionError("the main window did not open")
    }

    /**
     * Starts the app from the launcher signed in through its own sign-in: the passwordless link of
     * the seed user's [magicToken], handed to the Loader; returns once the main window opens and the
     * sign-in is stored.
     */
    fun signIn(magicToken: String): Intent = startApp(link = "azimov:///schedule?event_id=e1&token=$magicToken").also {
        repeat(100) { if (SyncSession.getExternalToken().isEmpty()) idle(1) }
    }

    /** Shows the screen the path resolves to in a plain activity. */
    fun open(path: String): Fragment {
        val fragment = MessageArguments(path).createFragment()!!
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also { started.add(it) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment
    }

    /** The main window the app starts for its last navigation, as the system starts it. */
    fun follow(): FragmentActivity {
        val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no window opened")
        return Robolectric.buildActivity(DualPanelActivity::class.java, intent).setup().get().also { started.add(it); idle() }
    }

    /** The user allows [permissions] when asked; one that the manifest does not declare can't be allowed, as on a device. */
    fun allow(vararg permissions: String) {
        val declared = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*permissions.filter { it in declared }.toTypedArray())
    }

    companion object {
        /**
         * Ends the app's process as far as the next test sees it: the bus, which lives as long as
         * the JVM here, forgets the screens and services of this test's app, so that they don't
         * answer the next app's events (as its sign-in) with this app's work.
         */
        fun endProcess() = listOf("handlersByType", "producersByType").forEach {
            (com.squareup.otto.Bus::class.java.getDeclaredField(it).apply { isAccessible = true }
                .get(com.selbero.azimov.model.bus.EventBus.BUS) as MutableMap<*, *>).clear()
        }

        fun rows(vararg rows: JSONObject) = JSONArray(rows.toList())

        /** One event "e1" whose database holds [tables], and the [users] the stand-in signs in. */
        fun seed(tables: JSONObject, users: JSONArray = JSONArray()) = JSONObject().put("events", JSONArray().put(JSONObject()
            .put("id", "e1").put("title", "Summit").put("active", 1).put("login_required", 0)
            .put("start_date_tz", "2026-12-16T09:00:00Z").put("end_date_tz", "2026-12-18T18:00:00Z").put("tz", "UTC")
            .put("database", tables))).put("users", users)

        /** A row of the event database's settings_kv table. */
        fun setting(key: String, value: String) = JSONObject().put("key", key).put("value", value)

        /** Every text shown in the view, its nested views included, top to bottom. */
        fun shown(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text.toString().takeIf { it.isNotEmpty() })
            view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** The rows of a list, laid out, top to bottom. */
        fun rowsOf(list: android.widget.ListView): List<View> {
            list.measure(0, 0)
            list.layout(0, 0, 1000, 5000)
            return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        }
    }
}
