/*
 * Scrolls a RecyclerView to a target position so that each deceleration lasts a fixed scrollTime.
 * When the first visible item at start is more than jumpDistance positions from the target, the
 * scroller first jumps to jumpDistance positions short of the target, then scrolls the rest
 * smoothly. onStart records startPosition from a LinearLayoutManager. The first
 * updateActionForInterimTarget call uses it once, gated by firstUpdateAction. A nonzero
 * snapPreference overrides the snap preference on both axes.
 */
package com.pritelor.library.feature.schedule.view.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.sign

/**
 * Smooth scroller that uses a fixed time for each deceleration and, when the target
 * is far away, first jumps close to it.
 */
open class FixedTimeLinearSmoothScroller(
    context: Context,
    protected val snapPreference: Int = 0,
    targetPosition: Int = 0,
    protected val jumpDistance: Int = 8,
    protected val scrollTime: Int = 200
) : LinearSmoothScroller(context) {

    /**
     * Set in onStart to the first visible position; stays 0 when the layout manager is not a
     * LinearLayoutManager.
     */
    protected var startPosition = 0
    protected var firstUpdateAction = false

    init {
        setTargetPosition(targetPosition)
        firstUpdateAction = true
    }

    /**
     * dx is ignored, so short and long decelerations take the same time.
     */
    override fun calculateTimeForDeceleration(dx: Int): Int {
        return scrollTime
    }

    override fun getHorizontalSnapPreference(): Int {
        return if (snapPreference != 0) snapPreference else super.getHorizontalSnapPreference()
    }

    override fun getVerticalSnapPreference(): Int {
        return if (snapPreference != 0) snapPreference else super.getVerticalSnapPreference()
    }

    override fun updateActionForInterimTarget(action: RecyclerView.SmoothScroller.Action?) {
        // The flag is cleared here, so only the first interim update can jump; later updates use
        // the default behaviour.
        if (firstUpdateAction) {
            firstUpdateAction = false

            val diff = getTargetPosition() - startPosition

            // Example with jumpDistance 8: start 2 and target 20 give diff 18, so it jumps to 12.
            // Start 30 and target 5 give diff -25, so it jumps to 13.
            if (abs(getTargetPosition() - startPosition) > jumpDistance) {
                // jump to within jumpDistance of the target
                action?.jumpTo(getTargetPosition() - jumpDistance * diff.sign)
                return
            }
        }

        super.updateActionForInterimTarget(action)
    }

    override fun onStart() {
        val lm = layoutManager as? LinearLayoutManager
        if (lm != null) {
            startPosition = lm.findFirstVisibleItemPosition()
        }
        super.onStart()
    }

    companion object
}
