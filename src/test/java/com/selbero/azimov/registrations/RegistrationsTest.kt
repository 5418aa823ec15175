/*
 * Exercises registrations end to end in a started app: the proxy registration service's set, get
 * and resolveConflicts against a seeded Backend, the favourites sync driven by registrations, and
 * the registration and favourite controls on the details and sessions screens. Each test builds
 * its own Backend through backend(), optionally with extra settings, and closes it with use. The
 * helpers poll instead of blocking: signIn waits for the external user id, sync waits for its
 * callback, and registrationRow waits for the button to show text. One ProxyRegistrationService
 * instance answers for whoever is signed in, so switching users between calls changes whose
 * registration a set or get affects.
 */
package com.selbero.azimov.registrations

import app.proxy.registration.ProxyRegistrationService
import app.settings.proxy.ProxyConfig
import com.selbero.azimov.AppHarness.Companion.setting
import com.selbero.azimov.fragments.DetailsViewFragment
import com.selbero.azimov.view.FavoriteView
import com.pritelor.registration.api.ConflictingRegistrations
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus
import com.pritelor.registration.api.RemoteRegistrationException
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.services.FavoriteSyncApi
import com.selbero.azimov.services.SyncSession
import com.selbero.azimov.model.Session
import com.selbero.stub.Backend
import registration.feature.domain.RegistrationUseCase
import core.model.ObjectIdentifier
import core.model.ObjectType
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.pritelor.actions.integration.view.ActionViewRow
import com.selbero.azimov.AppHarness.Companion.shown
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf
import android.widget.ListView
import com.selbero.azimov.adapters.BaseCursorAdapter
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** The proxy registrations service of a started app (behind the sign-in) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RegistrationsTest {

    @get:Rule
    val h = AppHarness()

    /**
     * Every session requires registration. Its original_serial is S followed by the serial, so
     * session 1 becomes S1, the key that the capacity map below uses.
     */
    private fun session(serial: Int, start: String, stop: String) = JSONObject().put("serial", serial)
        .put("original_serial", "S$serial").put("name", "Session $serial")
        .put("time_start", "2026-12-16 $start:00").put("time_stop", "2026-12-16 $stop:00").put("registration_requirement", 1)

    /** A details section of a session. */
    private fun section(id: String, style: String, serial: Int) = JSONObject().put("id", id).put("style", style)
        .put("content", JSONObject.NULL).put("serial_ref", serial).put("object_type", "event")

    /** Sessions 1 (09-10, one seat) and 2 (09:30-10:30) overlap, 3 (11-12) doesn't; users 7 (whose favourite on the server is 3) and 8. */
    private fun backend(vararg settings: Pair<String, String>): Backend {
        // Extra settings are appended after the proxy host, which names the same port, 8089, that
        // the Backend is constructed with.
        val kv = listOf("API_EB_proxy_host" to "http://127.0.0.1:8089/") + settings
        val tables = JSONObject()
            .put("detail_sections", rows(section("f", "add_favorite", 1), section("r1", "registration", 1), section("r2", "registration", 2)))
            .put("event", rows(session(1, "09:00", "10:00"), session(2, "09:30", "10:30"), session(3, "11:00", "12:00")))
            .put("settings_kv", JSONArray(kv.map { setting(it.first, it.second) }))
            .put("event_category", rows(JSONObject().put("serial", 10).put("name", "Main stage")))
            .put("event_event_category_links", rows(*(1..3).map { JSONObject().put("event", it).put("event_category", 10) }.toTypedArray()))
        // Only user 7 has a token, T7, and the seeded server favourite is filed under that token.
        // User 8 has only a magic token.
        val users = rows(JSONObject().put("user_id", 7).put("magic_token", "M7").put("token", "T7"), JSONObject().put("user_id", 8).put("magic_token", "M8"))
        return Backend(seed(tables, users).also {
            // The server starts with one favourite, object 3 under event e1 and token T7, so after
            // signing in user 7's agenda shows Session 3.
            it.put("meta", JSONObject().put("cluster_group", "g1")).put("favorites", rows(JSONObject().put("event_id", "e1").put("token", "T7").put("object_id", 3)))
            // Capacity S1 = 1 gives session 1 a single seat, so a second user who registers for it
            // is waitlisted.
            it.getJSONArray("events").getJSONObject(0).put("original_code", "e1").put("capacity", JSONObject().put("S1", 1))
        }, 8089)
    }

    /** Signs the user in with the passwordless link's sign-in page, as a tapped link opens it. */
    private fun signIn(user: Int) {
        h.open("/login?token=M$user")
        // Polls at most 50 steps until the external user id reads the new user's number, for
        // example "8" after signIn(8). A timeout doesn't fail here and is left to later
        // assertions.
        repeat(50) { if (SyncSession.getExternalUserId() != "$user") h.idle(1) }
    }

    /** Runs the favourites sync and waits for its result. */
    private fun sync(api: FavoriteSyncApi): Boolean? {
        // null means the callback hasn't fired yet, so sync returns null if 50 steps pass without
        // a result.
        var synced: Boolean? = null
        api.syncFavorites { synced = it }
        repeat(50) { if (synced == null) h.idle(1) }
        return synced
    }

    /** The registration button of the session's details page. */
    private fun registrationRow(serial: Int): ActionViewRow {
        // A depth-first search that returns the first ActionViewRow in child order, or null when
        // the tree holds none.
        fun find(view: View): ActionViewRow? = view as? ActionViewRow
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // The !! throws if the details page has no ActionViewRow. After that, the row gets at most
        // 50 steps to show any text.
        return find((h.open("/event?serial=$serial") as DetailsViewFragment).requireView())!!
            .also { row -> repeat(50) { if (shown(row).isEmpty()) h.idle(1) } }
    }

    private fun registration(serial: Int, status: RegistrationStatus) =
        Registration(ObjectIdentifier(ObjectType("session"), serial.toString()), status)

    @Test
    fun aFullSessionWaitlistsAndACancelledSeatGoesToTheWaitingList() = backend().use {
        h.signIn("M7")
        val service = ProxyRegistrationService()
        // User 7 takes the only seat and user 8 is waitlisted. When user 7 cancels, the seat
        // passes to user 8, whose get then lists session 1 as Registered.
        assertEquals(RegistrationStatus.Registered, runBlocking { service.set(registration(1, RegistrationStatus.Registered)) }.status)
        signIn(8)
        assertEquals(RegistrationStatus.WaitListed, runBlocking { service.set(registration(1, RegistrationStatus.Registered)) }.status)
        signIn(7)
        assertEquals(RegistrationStatus.NotRegistered, runBlocking { service.set(registration(1, RegistrationStatus.NotRegistered)) }.status)
        signIn(8)
        assertEquals(listOf(registration(1, RegistrationStatus.Registered)), runBlocking { service.get() })
    }

    @Test
    fun anOverlappingRegistrationIsRefusedWithTheConfiguredMessageAndASwapReplacesIt() =
        backend("CONFIG_EB_proxy_registration_error_mapping" to """{"409": "Pick one of the two"}""").use {
            h.signIn("M7")
            val service = ProxyRegistrationService()
            runBlocking { service.set(registration(1, RegistrationStatus.Registered)) }
            try {
                runBlocking { service.set(registration(2, RegistrationStatus.Registered)) }
                fail("the overlap was accepted")
            } catch (e: RemoteRegistrationException) {
                assertEquals("Pick one of the two", e.message)
            }
            val swapped = runBlocking {
                // resolveConflicts takes the registrations to add first and those to drop second.
                // Its result lists session 2 Registered followed by session 1 NotRegistered.
                service.resolveConflicts(ConflictingRegistrations(listOf(registration(2, RegistrationStatus.Registered)),
                    listOf(registration(1, RegistrationStatus.Registered))))
            }
            assertEquals(listOf(registration(2, RegistrationStatus.Registered), registration(1, RegistrationStatus.NotRegistered)), swapped)
            assertEquals(listOf(registration(2, RegistrationStatus.Registered)), runBlocking { service.get() })
        }

    @Test
    fun theRegistrationsSyncIntoTheFavouritesAndADroppedOneLeavesThem() = backend("CONFIG_proxy_uses_registrations" to "true").use {
        h.signIn("M7")
        val service = ProxyRegistrationService()
        runBlocking { service.set(registration(1, RegistrationStatus.Registered)) }
        // With registrations used as favourites, a sync that returns true stars session 1.
        // Dropping the registration and syncing again clears the star.
        assertEquals(true, sync(FavoriteSyncApi.getInstance()))
        fun star() = (h.open("/event?serial=1") as DetailsViewFragment).requireView().findViewById<FavoriteView>(com.selbero.azimov.R.id.favorite)!!
        assertEquals(true, star().isSelected)
        runBlocking { service.set(registration(1, RegistrationStatus.NotRegistered)) }
        sync(FavoriteSyncApi.getInstance())
        assertEquals(false, star().isSelected)
    }

    @Test
    fun afterTheSignInTheServersFavouriteShowsInMyAgendaAndAStarReachesTheServer() = backend().use { backend ->
        h.startApp()
        // Logging out after the start means the link opened next performs a real sign-in, and that
        // sign-in brings in the server's favourite, session 3.
        com.selbero.azimov.services.AppSettings.getInstance().logout()
        // the sign-in page's passwordless link signs user 7 in
        h.open("/login?token=M7")
        fun agenda() = AppHarness.rowsOf(h.open("/agenda").requireView().findViewById<ListView>(com.selbero.azimov.R.id.lv_list)!!)
            .flatMap { shown(it) }.filter { it.startsWith("Session") }
        // The agenda is read only after session 3 has become a favourite locally, or once 50 steps
        // have passed.
        repeat(50) { if (!Session(3).isFavorite) h.idle(1) }
        assertEquals(listOf("Session 3"), agenda())
        (h.open("/event?serial=1") as DetailsViewFragment).requireView().findViewById<FavoriteView>(com.selbero.azimov.R.id.favorite)!!.performClick()
        // The star sends session 1 to the server. The wait ends when event e1 and token T7 hold
        // two favourites, the existing 3 followed by the new 1.
        repeat(50) { if (backend.favorites("e1", "T7").length() < 2) h.idle(1) }
        assertEquals("[3,1]", backend.favorites("e1", "T7").toString())
        assertEquals(listOf("Session 1", "Session 3"), agenda())
    }

    @Test
    fun registeringFromTheDetailsPageChangesItsButton() = backend().use {
        h.signIn("M7")
        val row = registrationRow(1)
        assertEquals(listOf("Register"), shown(row))
        // The row's first child is the button; clicking it registers the signed-in user, and the
        // row then shows Registered.
        row.getChildAt(0).performClick()
        h.idle()
        assertEquals(listOf("Registered"), shown(row))
        assertEquals(listOf(registration(1, RegistrationStatus.Registered)), runBlocking { ProxyRegistrationService().get() })
    }

    /** With swaps on, session 1 registered and session 2 (which overlaps it) tapped: its swap dialog shows; session 2's row. */
    private fun <R> tapOverlappingSession(test: (ActionViewRow) -> R): R =
        backend("CONFIG_proxy_registration_dropswap_enabled" to "true", "CONFIG_conflict_registration_conflict_check_enable" to "true").use {
            h.signIn("M7")
            runBlocking { ProxyRegistrationService().set(registration(1, RegistrationStatus.Registered)) }
            val row = registrationRow(2)
            row.getChildAt(0).performClick()
            h.idle()
            test(row)
        }

    @Test
    fun registeringForAnOverlappingSessionAsksToSwapAndTheSwapReplacesIt() =
        tapOverlappingSession { row ->
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Pressing Swap registers session 2 and drops session 1, so get lists only session 2.
            assertEquals("Swap", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            h.idle()
            assertEquals(listOf("Registered"), shown(row))
            assertEquals(listOf(registration(2, RegistrationStatus.Registered)), runBlocking { ProxyRegistrationService().get() })
        }

    /** Asks for the registrations' lock, as an update does; true when it was free. */
    private fun lock() = runBlocking {
        // Sends LockRegistrations carrying a fresh CompletableDeferred to the lock actor and
        // suspends until the actor completes it. true means the lock was granted; false means
        // another holder already has it.
        kotlinx.coroutines.CompletableDeferred<Boolean>().also { RegistrationUseCase.lockActor.send(RegistrationUseCase.LockState.LockRegistrations(it)) }.await()
    }

    @Test
    fun aSwapRefusedWhileAnotherUpdateHoldsTheLockLeavesItsLock() =
        tapOverlappingSession {
            // The test takes the lock first, so the swap tapped next can't proceed. Afterwards the
            // lock is still held (a second request gets false), and session 1 remains the only
            // registration.
            assertEquals(true, lock())
            try {
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                h.idle()
                assertEquals(false, lock())
                assertEquals(listOf(registration(1, RegistrationStatus.Registered)), runBlocking { ProxyRegistrationService().get() })
            } finally {
                // Releases the test's lock even when an assertion fails, because lockActor is
                // reached through RegistrationUseCase and not through this test instance.
                runBlocking { RegistrationUseCase.lockActor.send(RegistrationUseCase.LockState.UnlockRegistrations) }
            }
        }

    @Test
    fun removingAWaitlistedRegistrationAsksFirst() = backend("CONFIG_proxy_uses_registrations" to "true").use {
        h.signIn("M7")
        val service = ProxyRegistrationService()
        runBlocking { service.set(registration(1, RegistrationStatus.Registered)) }
        // Session 1's single seat already belongs to user 7, so user 8's registration is
        // waitlisted. The sync still stars the session for user 8.
        signIn(8)
        runBlocking { service.set(registration(1, RegistrationStatus.Registered)) }
        assertEquals(true, sync(FavoriteSyncApi.getInstance()))
        // Opens category 10's sessions list and picks the row whose item id is 1 (session 1), then
        // takes its star; first throws if no such row exists.
        fun star() = AppHarness.rowsOf(h.open("/sessions?event_ref=10").requireView().findViewById<ListView>(android.R.id.list)!!)
            .first { BaseCursorAdapter.getItemId(it) == 1L }.findViewById<FavoriteView>(com.selbero.azimov.R.id.favorite)!!
        val star = star()
        assertEquals(true, star.isSelected)
        star.performClick()
        h.idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Unstarring a waitlisted session first asks for confirmation with the configured
        // pending-removal message. Confirming removes both the star and the registration.
        assertEquals(ProxyConfig().registrationPendingRemovalMessage, shadowOf(dialog).message)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        repeat(50) { if (star.isSelected || Session(1).isFavorite) h.idle(1) }
        assertEquals(false, star.isSelected)
        assertEquals(emptyList<Registration>(), runBlocking { service.get() })
    }
}
