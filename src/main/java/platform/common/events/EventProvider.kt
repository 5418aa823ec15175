package platform.common.events

import com.pritelor.multievent.data.EventDTO
import core.AppComponent
import kotlinx.coroutines.flow.Flow

/**
 * The app's source of events, registered with the product under this interface. It gives the
 * event list as it changes and which event is the current one.
 */
interface EventProvider : AppComponent {

    /**
     * The app's event list: each emission is the whole list as it is now.
     */
    fun observeEvents(): Flow<List<EventDTO>>

    /**
     * The id of the selected event, or null when no event has been selected.
     */
    fun getCurrentEventId(): String?
}
