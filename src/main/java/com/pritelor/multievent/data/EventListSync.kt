package com.pritelor.multievent.data

import com.selbero.azimov.util.Logger
import core.product.Product
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * Keeps the app database's "events" table in step with an event list: every list collected is
 * saved through the app database's [EventStore], which also drops the stored events that are no
 * longer listed.
 */
object EventListSync {

    private const val TAG = "EventListSync"

    /**
     * Collects [events] in [scope] on the IO dispatcher and saves each list. A failure of the list
     * or of the database is logged and ends the collection; it is not thrown into [scope].
     *
     * @return the collecting job, to cancel it
     */
    @JvmStatic
    fun execute(events: Flow<List<EventDTO>>, scope: CoroutineScope): Job =
        scope.launch(Dispatchers.IO) {
            try {
                val store = Product.getInstance()
                    .getAppComponent(app.database.AppComponent::class.java)
                    .dataStore
                events
                    .catch { e -> Logger.warn(TAG, "Event list failed", e) }
                    .collect { list -> store.saveEvents("", list) }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Logger.warn(TAG, "Could not store the event list", e)
            }
        }
}
