/*
 * Checks the order in which Settings looks up a key. It reads the selected event's downloaded
 * database first, then the settings JSON saved per event in the app database, then the app's
 * resources. It also checks that the app database keeps its key in prefs under APP_DB_PASS, so a
 * second AppComponent reads the same data. select changes the event and clears KeyValueCache, and
 * it has to run before each lookup or an earlier answer comes back.
 */
package com.selbero.azimov

import android.database.sqlite.SQLiteDatabase
import com.pritelor.multievent.data.EventDTO
import com.selbero.azimov.model.AppContext
import com.selbero.azimov.model.KeyValueCache
import core.encryption.Preference
import core.product.AppInfoProvider
import core.product.Product
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val product = Product.getInstance()
    private val appDatabase = product.getAppComponent(app.database.AppComponent::class.java)

    /**
     * The extra argument is the per-event settings string the tests read; the remaining fields are
     * fixed nulls, zeros and falses.
     */
    private fun event(id: String, extra: String?) = EventDTO(
        id, "Event $id", ZonedDateTime.now(), ZonedDateTime.now().plusDays(1), ZoneId.of("UTC"),
        null, null, 0.0, 0.0, null, null, null, null, null, null, true, null, null, null, null, null, null,
        false, extra, false, null, false)

    private fun select(eventId: String) {
        product.getAppComponent(AppInfoProvider::class.java).setEventId(eventId)
        KeyValueCache.getInstance().clear()
    }

    @Test
    fun readsTheEventDatabaseThenTheAppDatabaseThenResources() {
        // saveEvents is suspending, so runBlocking waits for the write to finish before the reads.
        runBlocking { appDatabase.dataStore.saveEvents("", listOf(event("e1", """{"app_code":"from-app-db"}"""))) }

        select("none")
        // Event none has no saved settings and no event database, so app_code comes from the
        // resources: azimov.
        assertEquals("azimov", Settings.getString("app_code"))

        select("e1")
        assertEquals("from-app-db", Settings.getString("app_code"))

        // the selected event's downloaded database, with its settings_kv table, opens on top
        val file = AppContext.getDatabaseFile()
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE settings_kv (key TEXT, value TEXT, default_value TEXT)")
            // The row's value is empty and its default_value is set; the assertion below expects
            // the default to be the answer.
            it.execSQL("INSERT INTO settings_kv VALUES ('app_code', '', 'from-event-db')")
        }
        // openDatabase returns true for the file just written; the cache is cleared next,
        // otherwise the earlier from-app-db answer would still be returned.
        assertEquals(true, AppContext.openDatabase(context))
        KeyValueCache.getInstance().clear()
        assertEquals("from-event-db", Settings.getString("app_code"))
        // getStringOr returns its second argument when no layer has the key.
        assertEquals("fallback", Settings.getStringOr("no_such_setting", "fallback"))
    }

    @Test
    fun appDatabaseKeepsItsKeyAndEachEventsSettings() {
        runBlocking {
            // Event b's extra is not JSON; the lookup below expects not found for it rather than
            // an exception.
            appDatabase.dataStore.saveEvents("", listOf(event("a", """{"theme":{"color":"red"}}"""), event("b", "not json")))
        }
        val key = product.getAppComponent(Preference::class.java).prefStore.getString("APP_DB_PASS", "")
        // Saving events has created a key and stored it in the prefs.
        assertNotEquals("", key)

        // a new component opens the same database with the key kept in the prefs
        val reopened = app.database.AppComponent(context, product)
        assertEquals("Event a", runBlocking { reopened.dataStore.getEvent("", "a") }?.title)
        // Opening again must reuse the stored key, not replace it.
        assertEquals(key, product.getAppComponent(Preference::class.java).prefStore.getString("APP_DB_PASS", ""))

        select("a")
        val settings = reopened.settings
        // color sits inside the theme object and is still found, so findKey searches nested JSON.
        assertEquals("red", settings.findKey("color").result)
        select("b")
        assertEquals(false, settings.findKey("color").isFound)
    }
}
