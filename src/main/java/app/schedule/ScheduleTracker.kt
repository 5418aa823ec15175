package app.schedule

/**
 * Keeps the listeners of the schedule's events, which the schedule's lazy initializer adds.
 */
open class ScheduleTracker {

    /** A listener of the schedule's events. */
    interface Listener

    private val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }
}
