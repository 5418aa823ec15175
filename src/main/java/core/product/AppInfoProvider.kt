package core.product

import android.content.Context
import com.selbero.azimov.model.PrefsGlobal
import core.AppComponent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.runBlocking

/**
 * Keeps which event is selected (in the global prefs, so it survives a restart) and publishes the
 * app info for it, with the event's row from the app database's event list.
 */
class AppInfoProvider(private val context: Context, private val product: Product) : AppComponent {

    private val subject = BehaviorSubject.create<AppInfo>()

    fun appInfo(): Observable<AppInfo> = subject

    fun getAppInfo(): AppInfo = subject.value ?: AppInfo(getEventId(), null)

    /** The selected event, by its [code][CurrentEvent.code]. */
    val currentEvent: CurrentEvent
        get() = CurrentEvent(getAppInfo().eventCode)

    /** The selected event as the analytics name it. */
    data class CurrentEvent(val code: String?)

    fun getEventId(): String? = PrefsGlobal.getInstance().getString(CURRENT_EVENT_ID, null)

    fun setEventId(eventId: String?) {
        if (eventId == null) {
            PrefsGlobal.getInstance().remove(CURRENT_EVENT_ID)
        } else {
            PrefsGlobal.getInstance().putString(CURRENT_EVENT_ID, eventId)
        }
        refresh()
    }

    /** The cluster group the event list was served for, as the event list's meta names it. */
    private fun getClusterGroup(): String? = PrefsGlobal.getInstance().getString(CLUSTER_GROUP, null)

    /** Keeps the cluster group of the event list just fetched (null forgets it) and republishes. */
    fun setClusterGroup(clusterGroup: String?) {
        if (clusterGroup == null) {
            PrefsGlobal.getInstance().remove(CLUSTER_GROUP)
        } else {
            PrefsGlobal.getInstance().putString(CLUSTER_GROUP, clusterGroup)
        }
        refresh()
    }

    /** Restores what [AppInfo.config] kept. */
    fun update(config: String?) = setEventId(config)

    /**
     * Publishes the app info again, reading the selected event from the app database. One call at a
     * time, so that an older read can't be published over a newer one.
     */
    @Synchronized
    fun refresh() {
        val eventId = getEventId()
        val event = eventId?.let {
            val store = product.getAppComponent(app.database.AppComponent::class.java).dataStore
            runBlocking { store.getEvent("", it) }
        }
        subject.onNext(AppInfo(eventId, event, getClusterGroup()))
    }

    companion object {
        private const val CURRENT_EVENT_ID = "PREF_CURRENT_EVENT_ID"
        private const val CLUSTER_GROUP = "PREF_CLUSTER_GROUP"
    }
}
