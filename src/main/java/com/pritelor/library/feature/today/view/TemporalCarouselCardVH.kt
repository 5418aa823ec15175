/*
 * Binds a TemporalCarouselCardVM into the temporal card layout. The action strip gets its
 * recycler, layout manager and Carousel-tagged click forwarding once, in init. Each bind fills the
 * time, body and actions, and the card click opens the item's own uri through onClick when one is
 * present.
 */
package com.pritelor.library.feature.today.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.pritelor.actions.integration.view.ActionsLayoutManager
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.actions.config.ActionLayoutConfig
import com.pritelor.library.feature.schedule.databinding.TodayCarouselTemporalBinding

class TemporalCarouselCardVH(
    parent: ViewGroup,
    private val actionViewRecycler: ActionViewRecycler,
    private val actionLayoutConfig: ActionLayoutConfig,
    private val onClick: (TodayViewIntent) -> Unit
) :
    CarouselCardVH<TodayCarouselTemporalBinding, GenericCarouselCardVM>(
        TodayCarouselTemporalBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) {

    init {
        with(binding.actions) {
            setRecycler(actionViewRecycler)
            setActionOnClick {
                onClick(TodayViewIntent.ActionClicked(it, TodayViewIntent.Filter.Carousel))
            }
            layoutManager = ActionsLayoutManager(actionLayoutConfig.layout(), emptySet())
        }
    }

    override fun TodayCarouselTemporalBinding.onBind(item: CarouselCardVM) {
        (item as? TemporalCarouselCardVM)?.run {
            this@onBind.time.text = time.first
            this@onBind.time.contentDescription = time.second
            this@onBind.body.text = body

            // A null actions map becomes an empty map, which clears the strip for this card.
            this@onBind.actions.setActions(actions ?: emptyMap())

            this@onBind.root.setOnClickListener {
                // With a null uri the listener stays attached but the click does nothing.
                uri?.let { onClick.invoke(TodayViewIntent.OpenUriIntent(it)) }
            }
        }
    }
}
