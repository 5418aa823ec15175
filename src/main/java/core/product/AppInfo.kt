package core.product

import com.pritelor.multievent.data.EventDTO

/**
 * What the app knows of itself at a moment: the selected event's id and, once the event list has
 * been stored, that event's row.
 */
data class AppInfo(val eventId: String?, val event: EventDTO?)
