package core.product

import com.selbero.azimov.util.Logger

/**
 * Puts the app's context (the selected event) beside an uncaught crash: the crash is logged with
 * it, then handed to the handler that was there before.
 */
class CrashManager {

    @Volatile
    private var eventId: String? = null

    private var installed = false

    fun setEventId(eventId: String?) {
        this.eventId = eventId
        install()
    }

    @Synchronized
    private fun install() {
        if (installed) {
            return
        }
        installed = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            Logger.error("CrashManager", "Crash in event " + eventId + " on " + thread.name, error)
            previous?.uncaughtException(thread, error)
        }
    }
}
