package com.pritelor.library.feature.today.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the Today carousel so that a card's start lines up with the carousel's start padding.
 */
class TodaySnapHelper(context: Context) : LinearSnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)
        val x = if (layoutManager.canScrollHorizontally())
            helper.getDecoratedStart(targetView) - helper.startAfterPadding else 0
        return intArrayOf(x, 0)
    }
}
