/*
 * Sets the result's drawable on the target at once with no animation: l_2 results go through
 * target.a and f_2 results through target.b.
 */
package coil.transition

import coil.request.ImageResult
import coil.request.f_2
import coil.request.l_2

object NoneTransition : Transition {

    override suspend fun transition(target: TransitionTarget, result: ImageResult) {
        when (result) {
            is l_2 -> target.a(result.a())
            is f_2 -> target.b(result.a())
        }
    }

    override fun toString() = "coil.transition.NoneTransition"
}
