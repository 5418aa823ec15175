/*
 * Displays the today header. The init block sets up the horizontal card carousel once per holder,
 * and onBind fills in the greeting, the cards and the background image. The greeting's top padding
 * is its layout padding plus the system window top inset, and it is recomputed only when the
 * insets change.
 */
package com.pritelor.library.feature.today.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.request.ImageRequest
import com.selbero.azimov.R
import com.pritelor.library.feature.schedule.databinding.TodayHeaderBinding
import com.selbero.azimov.model.ActionBarIcons

class TodayHeaderViewHolder(
    private val binding: TodayHeaderBinding,
    private val imageLoader: ImageLoader,
    private val carouselAdapter: CarouselAdapter
) : RecyclerView.ViewHolder(binding.root) {

    private val snapHelper = TodaySnapHelper(binding.root.context)

    /**
     * Captured once so that repeated binds add the inset to the layout padding instead of stacking
     * insets.
     */
    private val greetingPaddingTop = binding.greeting.paddingTop
    private var insets: WindowInsetsCompat? = null

    // set up view
    init {
        snapHelper.attachToRecyclerView(binding.cardCarousel)
        binding.cardCarousel.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
        binding.cardCarousel.adapter = carouselAdapter
        // Orientation 0 is horizontal, which matches the carousel, so dividers are drawn between
        // cards placed side by side.
        binding.cardCarousel.addItemDecoration(
            DividerItemDecoration(
                binding.cardCarousel.context, 0
            ).apply {
                // The !! throws if the divider drawable resource cannot be loaded.
                setDrawable(binding.cardCarousel.context.getDrawable(R.drawable.today_carousel_card_divider)!!)
            }
        )
        binding.cardCarousel.edgeEffectFactory = TintedEdgeEffectFactory(
            ActionBarIcons.getColor(binding.cardCarousel.context, R.color.schedule_v2_secondary_color)
        )
    }

    /**
     * Inflates the binding into parent without attaching it; the RecyclerView adds the view
     * itself.
     */
    constructor(parent: ViewGroup, imageLoader: ImageLoader, carouselAdapter: CarouselAdapter) : this(
        binding = TodayHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        imageLoader = imageLoader,
        carouselAdapter = carouselAdapter
    )

    fun onBind(header: TodayHeaderModel, newInsets: WindowInsetsCompat?) {
        // Padding 16 with a top inset of 24 gives 40; null insets give back 16.
        if (insets != newInsets) {
            insets = newInsets
            binding.greeting.updatePadding(
                top = greetingPaddingTop + (newInsets?.systemWindowInsetTop ?: 0)
            )
        }
        binding.greeting.text = header.greeting

        carouselAdapter.submitList(header.cards)

        // Load the background image of the today tab
        val request = ImageRequest.Builder(binding.todayImage.context)
            .data(header.backgroundImage)
            .target(binding.todayImage)
            .crossfade(400)
            .build()
        // Each bind enqueues a fresh Coil request; the loaded image crossfades into the view over
        // 400 ms.
        imageLoader.enqueue(request)
    }
}
