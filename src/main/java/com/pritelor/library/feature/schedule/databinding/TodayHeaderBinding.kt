package com.pritelor.library.feature.schedule.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selbero.azimov.R

/**
 * The views of layout today_header: the Today header's background image, greeting and card
 * carousel.
 */
class TodayHeaderBinding private constructor(
    private val rootView: View,
    val todayImage: ImageView,
    val greeting: TextView,
    val cardCarousel: RecyclerView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflates the layout into [parent] (attached only when [attachToParent]) and binds its views.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TodayHeaderBinding {
            val root = inflater.inflate(R.layout.today_header, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /** Binds the views of an inflated today_header layout. */
        @JvmStatic
        fun bind(root: View): TodayHeaderBinding = TodayHeaderBinding(
            root,
            root.requiredView(R.id.todayImage),
            root.requiredView(R.id.greeting),
            root.requiredView(R.id.cardCarousel)
        )

        // The layout's view with this id; a layout without it is an error, as in generated bindings.
        private fun <T : View> View.requiredView(id: Int): T =
            findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}
