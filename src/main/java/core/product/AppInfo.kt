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

    private val context get() = com.selbero.azimov.Controller.getContext()

    private val packageInfo get() = context.packageManager.getPackageInfo(context.packageName, 0)

    /** The app's version name. */
    val version: String
        get() = packageInfo.versionName ?: ""

    /** The app's build number (version code). */
    val build: Int
        get() = packageInfo.longVersionCode.toInt()

    /** The app's code: its package name. */
    val appCode: String
        get() = context.packageName

    /** The selected event's code: the event's original code, else its id. */
    val eventCode: String?
        get() = event?.originalCode ?: eventId

    /** What user ids are prefixed with, to tell this app's users from other apps': the app's code. */
    val userIdPrefix: String
        get() = appCode

    /** The open event database's version (0 when none is open). */
    val scheduleDbVersion: Int
        get() = try { com.selbero.azimov.model.AppContext.getDatabase()?.version ?: 0 } catch (e: RuntimeException) { 0 }

    /** The user database's version. */
    val attendeeDbVersion: Int
        get() = try { com.selbero.azimov.model.user.UserData.getInstance().database.version } catch (e: RuntimeException) { 0 }

    /** The backend the app talks to (the api_base_url setting). */
    val eventbaseHost: android.net.Uri
        get() = android.net.Uri.parse(com.selbero.azimov.Settings.getStringRes("api_base_url", com.selbero.azimov.R.string.api_base_url))

    /** The device's advertising id: none on this build, which has no Play ads service to read it from. */
    val advertisingId: String?
        get() = null

    /** The device's id (ANDROID_ID). */
    val deviceId: String?
        get() = android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID)

    companion object {
        /** The selected event's title, "" before the event list is stored. */
        @JvmStatic
        fun getEventName(): String =
            Product.getInstance().get(AppInfoProvider::class.java).getAppInfo().event?.title.orEmpty()
    }
}
