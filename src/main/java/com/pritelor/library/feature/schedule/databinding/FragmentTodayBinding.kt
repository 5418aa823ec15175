package com.pritelor.library.feature.schedule.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selbero.azimov.R

/**
 * The views of layout fragment_today: the Today screen's list.
 */
class FragmentTodayBinding private constructor(
    private val rootView: View,
    val recyclerView: RecyclerView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflates the layout into [parent] (attached only when [attachToParent]) and binds its views.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTodayBinding {
            val root = inflater.inflate(R.layout.fragment_today, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /** Binds the views of an inflated fragment_today layout. */
        @JvmStatic
        fun bind(root: View): FragmentTodayBinding = FragmentTodayBinding(
            root,
            root.findViewById(R.id.recyclerView)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.recyclerView))
        )
    }
}
