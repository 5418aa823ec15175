package com.pritelor.actions.integration.view

import android.view.ViewGroup
import android.widget.TextView
import java.util.ArrayDeque

/**
 * Keeps the action buttons that rows let go of, so a row bound again (a list row scrolled back)
 * reuses them instead of making new ones. One recycler may serve all the rows of a list.
 */
open class ActionViewRecycler(val factory: ActionViewFactory) {

    private val pool = ArrayDeque<TextView>()

    /** A button for [parent]: a kept one when there is one, else a new one. */
    open fun obtain(parent: ViewGroup): TextView =
        pool.pollFirst()?.takeIf { it.context === parent.context } ?: factory.create(parent.context)

    /** Takes back a button its row no longer shows. */
    open fun recycle(view: TextView) {
        (view.parent as? ViewGroup)?.removeView(view)
        view.setOnClickListener(null)
        pool.addFirst(view)
    }
}
