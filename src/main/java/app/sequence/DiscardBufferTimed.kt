/*
 * An RxJava operator that drops a run of items equal, in order, to `sequence`, and passes
 * everything else through. While the items so far match the start of `sequence`, they are held in
 * a buffer and a timer is scheduled on the worker. A mismatch emits the held items plus the new
 * one. The timer firing, or completion, emits the held items. The buffer is guarded by the
 * observer's own lock. Emission uses the queue-drain helpers, so items keep their order when a
 * timer flush and onNext overlap.
 */
package app.sequence

import io.reactivex.ObservableOperator
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.observers.QueueDrainObserver
import io.reactivex.internal.queue.MpscLinkedQueue
import io.reactivex.internal.util.QueueDrainHelper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class DiscardBufferTimed<T : Any> constructor(
    private val timeout: Long,
    private val timeUnit: TimeUnit,
    private val sequence: List<T>,
    private val scheduler: Scheduler = Schedulers.computation()
) : ObservableOperator<T, T> {

    /**
     * Each subscription gets its own observer and a fresh worker, so pending timers of different
     * subscribers are separate.
     */
    override fun apply(observer: Observer<in T>): Observer<in T> {
        return DiscardObserver<T>(
            observer,
            timeout,
            timeUnit, sequence,
            scheduler.createWorker()
        )
    }

    /**
     * Holds back items while they match the start of [sequence]. A complete match is dropped;
     * a mismatch, a timeout or completion passes the held items on.
     */
    private class DiscardObserver<T : Any>(
        actual: Observer<in T>,
        private val timeout: Long,
        private val timeUnit: TimeUnit,
        private val sequence: List<T>,
        private val w: Scheduler.Worker
    ) : QueueDrainObserver<T, T, T>(actual, MpscLinkedQueue()), Disposable, Runnable {

        /**
         * Set once in onSubscribe. Disposed with this observer.
         */
        private var upstream: Disposable? = null
        /**
         * Pending flush of the held items. It is replaced or cancelled on every onNext.
         */
        private var timer: Disposable? = null
        /**
         * Items matching the start of `sequence`, or null when nothing is held. Read and written
         * only under `synchronized(this)`.
         */
        private var buffer: ArrayList<T>? = null

        /**
         * Called by the drain helpers for each item they deliver downstream.
         */
        override fun accept(v: Observer<in T>, o: T) {
            v.onNext(o)
        }

        override fun dispose() {
            // Checking cancelled before setting it makes repeated dispose calls do nothing.
            if (!this.cancelled) {
                this.cancelled = true
                upstream?.dispose()
                disposeResources()
                synchronized(this) {
                    buffer = null
                }
            }
        }

        private fun disposeResources() {
            timer?.dispose()
            w.dispose()
        }

        override fun isDisposed(): Boolean {
            return this.cancelled
        }

        /**
         * Held items are not emitted on error. A second terminal event goes to RxJavaPlugins
         * instead.
         */
        override fun onError(t: Throwable) {
            if (this.done) {
                RxJavaPlugins.onError(t)
                return
            }
            this.done = true
            this.downstream.onError(t)
            disposeResources()
        }

        override fun onComplete() {
            if (this.done) {
                return
            }
            this.done = true

            // Setting done first makes a timer that fires late do nothing in run(), so the held
            // items are emitted only once.
            disposeResources()
            synchronized(this) {
                val model = buffer
                buffer = null
                model
            }?.run {
                for (e in this) {
                    this@DiscardObserver.queue.offer(e)
                }
            }

            // enter() gives this call the drain. Since done is set, drainLoop emits the queued
            // items and then completes downstream.
            if (enter()) {
                QueueDrainHelper.drainLoop(queue, this.downstream, false, this, this)
            }
        }

        override fun onNext(t: T) {

            if (this.done) return

            // Cancelling the previous flush means a timeout counts from the latest held item.
            timer?.dispose()

            synchronized(this) {
                val model = buffer ?: ArrayList()
                model.add(t)
                // Only the prefix branch puts the buffer back. After a full match or a mismatch,
                // nothing stays held and matching restarts with the next item.
                buffer = null

                val size = model.size
                val lastIndex = model.lastIndex

                // Only the newest item is compared, because earlier held items already matched.
                // With sequence [A,B,C]: A, B gives [A,B] held; C then drops all three; X instead
                // emits A, B, X. An empty sequence never matches, so every item is emitted.
                if (
                    (size < sequence.size) && (model[lastIndex] == sequence[lastIndex])
                ) {
                    buffer = model
                    timer = w.schedule(this, timeout, timeUnit)
                } else if (
                    (size == sequence.size) && (model[lastIndex] == sequence[lastIndex])
                ) {
                    // Discard

                } else {
                    for (i in model) {
                        // Emits directly when no drain is running, otherwise queues the item
                        // behind those already waiting.
                        fastPathOrderedEmit(i, false, this)
                    }
                }
            }
        }

        override fun onSubscribe(s: Disposable) {
            // A second onSubscribe is rejected rather than replacing the upstream.
            if (DisposableHelper.validate(upstream, s)) {
                upstream = s
                this.downstream.onSubscribe(this)
            }
        }

        /**
         * The timer callback. Once the observer is cancelled or terminated, it emits nothing.
         */
        override fun run() {
            if (!this.cancelled && !done) {
                synchronized(this) {
                    val model = buffer
                    buffer = null
                    model
                }?.let { model ->
                    for (i in model) {
                        fastPathOrderedEmit(i, false, this)
                    }
                }
            }
        }
    }
}
