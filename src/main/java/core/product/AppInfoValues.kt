package core.product

import com.selbero.azimov.R
import com.selbero.azimov.Settings
import io.reactivex.Observable

/*
 * The selected event's values, read from the app info the provider publishes last (its
 * appInfo()): the event's row from the cluster's event list, the cluster group that list was
 * served for, and the app's code from the settings.
 */

/** The app info published last, or null while none has been published. */
internal fun Observable<AppInfo>.latest(): AppInfo? {
    var latest: AppInfo? = null
    // The provider's subject replays its value on subscription, so take(1) ends at once.
    take(1).subscribe({ latest = it }, { }).dispose()
    return latest
}

/** The app's own code at the backend (the cluster's id in the event list call). */
fun Observable<AppInfo>.appCode(): String = Settings.getStringRes("app_code", R.string.app_code)

/** The cluster group the event list was served for, or null while none is known. */
fun Observable<AppInfo>.clusterGroup(): String? = latest()?.clusterGroup?.takeIf { it.isNotEmpty() }

/** The cluster group as a path or header value: empty while none is known. */
fun Observable<AppInfo>.cluster(): String = clusterGroup().orEmpty()

/** The selected event's own code (its original code), or null while no event row is known. */
fun Observable<AppInfo>.eventCode(): String? = latest()?.event?.originalCode?.takeIf { it.isNotEmpty() }

/**
 * The id of the app the selected event was first published as (its original id); an event
 * listed under no other app is its own, so its id in the list stands in. Empty when no event is
 * selected.
 */
fun Observable<AppInfo>.masterAppId(): String {
    val appInfo = latest()
    return appInfo?.event?.originalId?.takeIf { it.isNotEmpty() } ?: appInfo?.eventId.orEmpty()
}
