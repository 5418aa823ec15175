/*
 * Drives AppContext.checkDatabaseAvailable through Heard, which turns the listener callbacks into
 * a queue of short strings. With nothing serving port 8089 the check asks for a retry. With
 * Backend serving the seed it downloads and reports ready, and for an event id the seed lacks it
 * reports an error. The database opened after the download then answers a Settings lookup once the
 * key-value cache is cleared.
 */
package com.selbero.azimov

import com.selbero.azimov.model.AppContext
import com.selbero.azimov.model.KeyValueCache
import com.selbero.stub.Backend
import core.product.AppInfoProvider
import core.product.Product
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EventDatabaseDownloadTest {

    private val context = RuntimeEnvironment.getApplication()
    private val seed = JSONObject(File("../../src/test/resources/seed.json").readText())

    /** Records what the download reports. */
    private class Heard : AppContext.DatabaseListener {
        // A blocking queue lets callbacks arrive on any thread; next() waits up to 10 seconds and
        // returns null on timeout, so a missing callback fails as a comparison against null.
        val events = LinkedBlockingQueue<String>()
        override fun onDatabaseAvailabilityChecked(available: Boolean) { events.add("checked $available") }
        override fun onDatabaseReady() { events.add("ready") }
        override fun onDatabaseError(errorMessage: String) { events.add("error") }
        override fun onRetryRequired() { events.add("retry") }
        override fun onDownloadProgress(progress: Int) {}
        override fun onNetworkDownload(message: String) {}
        fun next() = events.poll(10, TimeUnit.SECONDS)
    }

    @Test
    fun asksToRetryWhileTheServerIsDownThenDownloadsAndOpensTheDatabase() {
        val product = Product.getInstance()
        product.getAppComponent(AppInfoProvider::class.java).setEventId("e1")
        // Deleting the file makes the first check find no local database, so it has to go to the
        // network.
        AppContext.getDatabaseFile().delete()
        val heard = Heard()

        AppContext.checkDatabaseAvailable(context, heard)
        assertEquals("retry", heard.next())

        Backend(seed, 8089).use {
            AppContext.checkDatabaseAvailable(context, heard)
            assertEquals("ready", heard.next())
        }
        assertTrue(AppContext.openDatabase(context))
        // Cleared so Settings reads the newly opened database rather than answers cached before it
        // existed.
        KeyValueCache.getInstance().clear()
        assertEquals("summit", Settings.getString("app_code"))

        // An id the seed has no event for, so the same download ends in onDatabaseError.
        product.getAppComponent(AppInfoProvider::class.java).setEventId("unknown")
        Backend(seed, 8089).use {
            AppContext.checkDatabaseAvailable(context, heard)
            assertEquals("error", heard.next())
        }
    }
}
