package app.analytics

/**
 * The settings changes waiting to be applied, in order. Each runs its callback when applied
 * ([applyAll], or at once when enqueued while the queue is not held).
 */
class ChangeQueue {

    /** Told when a queued change was applied. */
    interface Callback {
        fun onComplete(queue: ChangeQueue, change: Any)
    }

    private val pending = ArrayList<Pair<Any, Callback>>()

    /** Changes not applied yet. */
    val changes: List<Any> get() = synchronized(pending) { pending.map { it.first } }

    fun enqueue(change: Any, callback: Callback) {
        synchronized(pending) { pending.add(change to callback) }
        applyAll()
    }

    /** Applies the queued changes: each one's callback runs. */
    fun applyAll() {
        val all = synchronized(pending) { ArrayList(pending) }
        all.forEach { (change, callback) -> callback.onComplete(this, change) }
    }

    fun remove(change: Any) {
        synchronized(pending) { pending.removeAll { it.first === change } }
    }
}
