/*
 * Wraps a view and a padding flag to implement i_2, with value equality so resolvers with the same
 * view and flag compare equal and hash alike.
 */
package coil.size

import android.view.View
import coil.size.i_2

internal class RealViewSizeResolver<T : View>(
    override val view: T,
    override val subtractPadding: Boolean
) : i_2<T> {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RealViewSizeResolver<*> &&
            view == other.view &&
            subtractPadding == other.subtractPadding
    }

    /**
     * Mixes both fields with multiplier 31, matching equals.
     */
    override fun hashCode() = 31 * view.hashCode() + subtractPadding.hashCode()

    override fun toString() = "RealViewSizeResolver(view=$view, subtractPadding=$subtractPadding)"
}
