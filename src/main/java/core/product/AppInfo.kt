package core.product

import com.pritelor.multievent.data.EventDTO

/**
 * What the app knows of itself at a moment: the selected event's id and, once the event list has
 * been stored, that event's row, and the cluster group the event list was served for.
 */
data class AppInfo(val eventId: String?, val event: EventDTO?, val clusterGroup: String? = null) {
    /** What the provider keeps of it, to restore with [AppInfoProvider.update]: the event's id. */
    val config: String?
        get() = eventId
}
