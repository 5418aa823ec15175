package com.pritelor.multievent

import com.pritelor.multievent.data.DefaultEventApi
import com.pritelor.multievent.data.EventApi
import com.pritelor.multievent.data.EventDTO
import core.product.AppInfoProvider
import core.product.Product
import core.product.appCode
import io.reactivex.Completable
import io.reactivex.Maybe
import kotlinx.coroutines.runBlocking

/**
 * Loads the selected event, or clears it. Each call runs when subscribed, on the subscriber's
 * thread (network and database work: not the main thread).
 */
class EventUseCase(
    private val appInfoProvider: AppInfoProvider,
    private val eventApi: EventApi = DefaultEventApi(appInfoProvider)
) {

    /**
     * Fetches the app's event list from the backend (which also tells the cluster group), stores
     * it in the app database and publishes the app info again. Emits the selected event's row;
     * completes empty when no event is selected or the list no longer holds it, and fails when
     * the list can't be fetched or stored.
     */
    fun loadEvent(): Maybe<EventDTO> = Maybe.defer {
        val appCode = appInfoProvider.appInfo().appCode()
        val store = Product.getInstance().getAppComponent(app.database.AppComponent::class.java).dataStore
        runBlocking {
            store.saveEvents(appCode, eventApi.call(appCode))
        }
        appInfoProvider.refresh()
        val event = appInfoProvider.getAppInfo().event
        if (event == null) Maybe.empty() else Maybe.just(event)
    }

    /** Unselects the event, so that one is picked again. */
    fun clearEvent(): Completable = Completable.fromAction { appInfoProvider.setEventId(null) }
}
