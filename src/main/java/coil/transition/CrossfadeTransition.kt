/*
 * Puts an image result's drawable on a transition target, either at once or through an animated
 * crossfade drawable of type a that the coroutine waits on. Results whose c().a() is
 * b.MEMORY_CACHE, and targets whose view is not visible, skip the animation. Otherwise the
 * crossfade is built from the target's current drawable and the new one, a ResumeCallback is
 * registered on it, and the coroutine resumes when that callback fires. l_2 results go to target.a
 * and f_2 results to target.b.
 */
package coil.transition

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import coil.i.b
import coil.j.a
import coil.request.ImageResult
import coil.request.f_2
import coil.request.l_2
import coil.size.Scale
import coil.util.e_2
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class CrossfadeTransition @JvmOverloads constructor(
    val durationMillis: Int = 100
) : Transition {

    init {
        // Zero or negative durations throw IllegalArgumentException at construction.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override suspend fun transition(target: TransitionTarget, result: ImageResult) {
        if (result is l_2 && result.c().a() == b.MEMORY_CACHE) {
            target.a(result.a())
            return
        }

        if (target.view.visibility != View.VISIBLE) {
            when (result) {
                is l_2 -> target.a(result.a())
                is f_2 -> target.b(result.a())
            }
            return
        }

        var crossfadeDrawable: a? = null

        try {
            suspendCancellableCoroutine<Unit> { continuation ->
                val drawable = target.drawable
                val newDrawable = result.a()
                val scale = (target.view as? ImageView)?.let { e_2.a(it) } ?: Scale.FILL
                // Only an l_2 result whose c().b() is true sets this to false; every other result,
                // including f_2, passes true.
                val preferExactIntrinsicSize = result !is l_2 || !result.c().b()

                crossfadeDrawable =  a(drawable, newDrawable, scale, durationMillis, preferExactIntrinsicSize).apply {
                    this.a(ResumeCallback(this, continuation))
                }

                when (result) {
                    is l_2 -> target.a(crossfadeDrawable!!)
                    is f_2 -> target.b(crossfadeDrawable!!)
                }
            }
        } catch (e: Throwable) {
            // Stops the animation when the coroutine is cancelled or fails before the callback
            // resumes it, then rethrows.
            crossfadeDrawable?.stop()
            throw e
        }
    }

    override fun equals(other: Any?): Boolean  = this === other ||
        other is CrossfadeTransition && durationMillis == other.durationMillis

    override fun hashCode() = durationMillis

    override fun toString() = "CrossfadeTransition(durationMillis=$durationMillis)"

    private class ResumeCallback(
        private val crossfadeDrawable: a,
        private val continuation: CancellableContinuation<Unit>
    ) : e.u.a.a.b.a() {
        override fun a(drawable: Drawable?) {
            // Unregisters itself before resuming, so the drawable no longer holds this callback
            // afterwards.
            crossfadeDrawable.b(this)
            continuation.resume(Unit)
        }
    }
}
