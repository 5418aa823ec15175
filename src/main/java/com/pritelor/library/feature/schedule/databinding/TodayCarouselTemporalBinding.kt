/*
 * View binding for the temporal card, built the same way as the session card over
 * today_carousel_temporal. inflate creates the layout detached, adds it to the parent only when
 * asked, then bind finds the time, body and actions views. The binding is returned only when all
 * three exist.
 */
package com.pritelor.library.feature.schedule.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pritelor.actions.integration.view.ActionViewRow
import com.selbero.azimov.R

/**
 * The views of layout today_carousel_temporal: a Today carousel card of a temporal item with its
 * time, its text and its action row.
 */
class TodayCarouselTemporalBinding private constructor(
    private val rootView: View,
    val time: TextView,
    val body: TextView,
    val actions: ActionViewRow
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TodayCarouselTemporalBinding {
            // Attach stays false here because an attached inflate would return the parent, and
            // bind needs the card's root.
            val root = inflater.inflate(R.layout.today_carousel_temporal, parent, false)
            if (attachToParent) {
                // Adding the root after inflating keeps the attach step apart from binding. A null
                // parent just skips it.
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * All three views are required, so a layout missing time, body or actions throws instead
         * of building a partial binding.
         */
        @JvmStatic
        fun bind(root: View): TodayCarouselTemporalBinding = TodayCarouselTemporalBinding(
            root,
            root.requiredView(R.id.time),
            root.requiredView(R.id.body),
            root.requiredView(R.id.actions)
        )

        /**
         * The cast to TextView or ActionViewRow follows from the parameter type. A mismatched view
         * fails here with ClassCastException.
         */
        private fun <T : View> View.requiredView(id: Int): T =
            findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}
