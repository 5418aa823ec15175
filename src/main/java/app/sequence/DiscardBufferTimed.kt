package app.sequence

import i.a.f0.b
import i.a.i0.d.n_2
import i.a.i0.j.o_2
import i.a.u
import i.a.x
import i.a.y
import java.util.concurrent.TimeUnit

/**
 * Drops each complete run of sequence from the stream. Items are held only while they form a
 * prefix of it, and held items are released after timeout in timeUnit. An empty sequence lets
 * every item through.
 */
internal class DiscardBufferTimed<T> constructor(
    private val timeout: Long,
    private val timeUnit: TimeUnit,
    private val sequence: List<T>,
    private val scheduler: y = i.a.o0.a.a()
) : u<T, T> {

    /**
     * Each subscriber gets its own observer, buffer and scheduler worker.
     */
    override fun a(observer: x<in T>): x<in T> {
        return DiscardObserver<T>(
            observer,
            timeout,
            timeUnit, sequence,
            scheduler.a()
        )
    }

    /**
     * Holds back items while they match the start of [sequence]. A complete match is dropped;
     * a mismatch, a timeout or completion passes the held items on.
     */
    private class DiscardObserver<T>(
        actual: x<in T>,
        private val timeout: Long,
        private val timeUnit: TimeUnit,
        private val sequence: List<T>,
        private val w: y.c
    ) : n_2<T, T, T>(actual, i.a.i0.f.a()), b, Runnable {

        private var upstream: b? = null
        private var timer: b? = null
        private var buffer: ArrayList<T>? = null

        override fun a(v: x<in T>, o: T) {
            v.onNext(o)
        }

        override fun dispose() {
            // Checking j before setting it makes repeated dispose calls do nothing.
            if (!this.j) {
                this.j = true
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
            return this.j
        }

        override fun onError(t: Throwable) {
            if (this.k) {
                i.a.m0.a.b(t)
                return
            }
            this.k = true
            this.h.onError(t)
            disposeResources()
        }

        override fun onComplete() {
            if (this.k) {
                return
            }
            this.k = true

            // The timer is stopped before the buffer is taken. Swapping it out under the lock
            // ensures held items are passed on only once.
            disposeResources()
            synchronized(this) {
                val model = buffer
                buffer = null
                model
            }?.run {
                for (e in this) {
                    this@DiscardObserver.i_4.offer(e)
                }
            }

            if (c()) {
                o_2.a(i_4, this.h, false, this, this)
            }
        }

        override fun onNext(t: T) {

            if (this.k) return

            // Cancelling the previous timer on every item measures the timeout from the newest
            // held item.
            timer?.dispose()

            synchronized(this) {
                // Earlier held items already matched, so only the newest is compared at its index.
                // With sequence [A, B, C], A and B are held and a following C drops all three. A
                // followed by X emits A and X.
                val model = buffer ?: ArrayList()
                model.add(t)
                // Clearing the buffer first means that after a full match or a mismatch, the next
                // item starts a fresh attempt.
                buffer = null

                val size = model.size
                val lastIndex = model.lastIndex

                if (
                    (size < sequence.size) && (model[lastIndex] == sequence[lastIndex])
                ) {
                    buffer = model
                    timer = w.a(this, timeout, timeUnit)
                } else if (
                    (size == sequence.size) && (model[lastIndex] == sequence[lastIndex])
                ) {
                    // Discard

                } else {
                    for (i in model) {
                        b(i, false, this)
                    }
                }
            }
        }

        override fun onSubscribe(s: b) {
            if (i.a.i0.a.c.validate(upstream, s)) {
                upstream = s
                this.h.onSubscribe(this)
            }
        }

        override fun run() {
            if (!this.j && !k) {
                synchronized(this) {
                    // This is the same swap under the lock as in onComplete, so items released
                    // here are never released again.
                    val model = buffer
                    buffer = null
                    model
                }?.let { model ->
                    for (i in model) {
                        b(i, false, this)
                    }
                }
            }
        }
    }
}
