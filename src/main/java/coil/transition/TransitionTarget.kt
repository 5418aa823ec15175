package coil.transition

import android.graphics.drawable.Drawable
import android.view.View
import coil.target.b

/**
 * A target ([b]) that **may** have a [Drawable] and an [View].
 */
interface TransitionTarget : b {

    /**
     * The current [Drawable] of this target.
     */
    val drawable: Drawable?

    /**
     * The [View] for the transition.
     */
    val view: View
}
