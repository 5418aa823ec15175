/*
 * Binds a SessionCarouselCardVM into a session card layout, which is inflated without attaching it
 * to its parent. The constructor wires the action strip once, giving it the shared recycler, a
 * layout manager and click forwarding. Each bind then fills the time, body and actions and sets a
 * root click that opens an event URI built from the item id. Every click leaves the holder as a
 * TodayViewIntent passed to onClick.
 */
package com.pritelor.library.feature.today.view

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import com.pritelor.actions.integration.view.ActionsLayoutManager
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.actions.config.ActionLayoutConfig
import com.pritelor.library.feature.schedule.databinding.TodayCarouselSessionBinding

class SessionCarouselCardVH(
    parent: ViewGroup,
    private val actionViewRecycler: ActionViewRecycler,
    private val actionLayoutConfig: ActionLayoutConfig,
    private val onClick: (TodayViewIntent) -> Unit
) :
    CarouselCardVH<TodayCarouselSessionBinding, GenericCarouselCardVM>(
        TodayCarouselSessionBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) {

    init {
        with(binding.actions) {
            setRecycler(actionViewRecycler)
            setActionOnClick {
                // Action clicks carry the Carousel filter, so the receiver sees their source.
                onClick(TodayViewIntent.ActionClicked(it, TodayViewIntent.Filter.Carousel))
            }
            layoutManager = ActionsLayoutManager(actionLayoutConfig.layout(), emptySet())
        }
    }

    override fun TodayCarouselSessionBinding.onBind(item: CarouselCardVM) {
        (item as? SessionCarouselCardVM)?.run {
            this@onBind.time.text = time.first
            // time.first is the visible text, and time.second is what accessibility services read.
            this@onBind.time.contentDescription = time.second
            this@onBind.body.text = body

            // A null map is bound as an empty map, so the previous card's actions do not remain.
            this@onBind.actions.setActions(actions ?: emptyMap())

            this@onBind.root.setOnClickListener {
                // This builds a path-only URI, so an id.id of "42" gives /event?serial=42.
                onClick.invoke(TodayViewIntent.OpenUriIntent(
                    Uri.Builder()
                        .path("/event")
                        .appendQueryParameter("serial", id.id)
                        .build()
                ))
            }
        }
    }
}
