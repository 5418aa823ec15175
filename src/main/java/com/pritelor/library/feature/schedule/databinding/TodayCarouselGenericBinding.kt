package com.pritelor.library.feature.schedule.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.selbero.azimov.R

/**
 * The views of layout today_carousel_generic: a generic Today carousel card with a header, a body
 * and an action button.
 */
class TodayCarouselGenericBinding private constructor(
    private val rootView: View,
    val header: TextView,
    val body: TextView,
    val action: MaterialButton
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflates the layout into [parent] (attached only when [attachToParent]) and binds its views.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TodayCarouselGenericBinding {
            val root = inflater.inflate(R.layout.today_carousel_generic, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /** Binds the views of an inflated today_carousel_generic layout. */
        @JvmStatic
        fun bind(root: View): TodayCarouselGenericBinding = TodayCarouselGenericBinding(
            root,
            root.requiredView(R.id.header),
            root.requiredView(R.id.body),
            root.requiredView(R.id.action)
        )

        // The layout's view with this id; a layout without it is an error, as in generated bindings.
        private fun <T : View> View.requiredView(id: Int): T =
            findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}
