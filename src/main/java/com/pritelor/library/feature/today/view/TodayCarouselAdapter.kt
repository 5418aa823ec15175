/*
 * Adapter with one fixed row, a TodayHeaderViewHolder that receives the stored header model and
 * window insets. The image loader and carousel adapter are passed straight to the holder.
 */
package com.pritelor.library.feature.today.view

import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader

open class TodayCarouselAdapter(
    private val imageLoader: ImageLoader,
    private val carouselAdapter: CarouselAdapter
) : RecyclerView.Adapter<TodayHeaderViewHolder>() {

    private var windowInsets: WindowInsetsCompat? = null
    private var header = TodayHeaderModel()

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: TodayHeaderViewHolder, position: Int) {
        holder.onBind(header, windowInsets)
    }

    fun setHeader(newHeader: TodayHeaderModel) {
        // Equal models are skipped to avoid a redundant rebind, and a changed model goes to row 0
        // as the payload.
        if (newHeader != header) {
            header = newHeader
            notifyItemChanged(0, newHeader)
        }
    }

    fun setWindowInsets(insets: WindowInsetsCompat) {
        // Insets are rebound every time, with no equality check.
        windowInsets = insets
        notifyItemChanged(0, insets)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TodayHeaderViewHolder =
        TodayHeaderViewHolder(
            parent,
            imageLoader,
            carouselAdapter,
        )
}
