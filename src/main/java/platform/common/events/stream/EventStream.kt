package platform.common.events.stream

import com.pritelor.multievent.data.EventDTO
import com.pritelor.multievent.data.GeoPoint
import io.reactivex.Observable
import io.reactivex.Scheduler
import kotlinx.coroutines.rx2.asObservable
import platform.common.events.EventProvider

/**
 * The current event of an [EventProvider], as an RxJava stream. For each event list the provider
 * emits, this emits the current event, or fails with [NoSuchElementException] when the list has
 * none.
 */
class EventStream(private val eventProvider: EventProvider) {

    /**
     * @param scheduler where the provider's event list is collected
     * @return the current event for each event list; take the first with firstOrError()
     */
    fun observe(scheduler: Scheduler): Observable<GeoPoint> =
        eventProvider.observeEvents()
            .asObservable()
            .subscribeOn(scheduler)
            .concatMap { events ->
                val current = currentEvent(events)
                if (current != null) {
                    Observable.just(GeoPoint.fromEvent(current))
                } else {
                    Observable.error(NoSuchElementException("No current event"))
                }
            }

    /**
     * The event whose id is the provider's current id. With no current id, a list of exactly one
     * event (a single-event app) has that event as the current one.
     */
    private fun currentEvent(events: List<EventDTO>): EventDTO? {
        val currentId = eventProvider.getCurrentEventId()
        return if (currentId != null) {
            events.firstOrNull { it.id == currentId }
        } else {
            events.singleOrNull()
        }
    }
}
