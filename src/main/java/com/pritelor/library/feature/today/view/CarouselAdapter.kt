/*
 * Shows carousel cards in a RecyclerView, diffing new lists in the background through
 * AsyncDifferConfig. The three built-in card types use fixed negative view types. Any other view
 * model class gets its view type from its position in transformerMap, and the factory at that same
 * position builds its holder. Each holder does its own binding.
 */
package com.pritelor.library.feature.today.view

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.actions.config.ActionLayoutConfig

open class CarouselAdapter(
    protected val actionViewRecycler: ActionViewRecycler,
    protected val actionLayoutConfig: ActionLayoutConfig,
    protected val onClick: (TodayViewIntent) -> Unit,
    protected val transformerMap: Map<Class<CarouselCardVM>, (ViewGroup, ActionViewRecycler, ActionLayoutConfig, ((TodayViewIntent) -> Unit)) -> CarouselCardVH<*, *>> =
        emptyMap()
) : ListAdapter<CarouselCardVM, CarouselCardVH<*, *>>(
    AsyncDifferConfig.Builder(
        object : DiffUtil.ItemCallback<CarouselCardVM>() {
            /**
             * Cards with the same id count as the same item, so a card whose content changes is
             * rebound in place rather than removed and reinserted.
             */
            override fun areItemsTheSame(oldItem: CarouselCardVM, newItem: CarouselCardVM) =
                oldItem.id == newItem.id

            /**
             * This relies on equals, so a view model without its own equals compares by identity
             * and every new instance counts as changed.
             */
            override fun areContentsTheSame(oldItem: CarouselCardVM, newItem: CarouselCardVM) =
                oldItem == newItem
        }
    ).build()
){
    override fun onCurrentListChanged(previousList: MutableList<CarouselCardVM>, currentList: MutableList<CarouselCardVM>) {
        // This matches a list that held only the origin card and now holds several cards with
        // origin last, such as [origin] becoming [a, b, origin], and then redraws everything.
        if (previousList.size == 1 && previousList[0].id == CarouselOrigin
            && currentList.size > 1 && currentList.last().id == CarouselOrigin
        ) {
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is GenericCarouselCardVM -> VIEW_TYPE_GENERIC
            is SessionCarouselCardVM -> VIEW_TYPE_SESSION
            is TemporalCarouselCardVM -> VIEW_TYPE_TEMPORAL
            else -> {
                // The view type is the index of the item's exact runtime class among the map keys,
                // so a subclass does not match. For example, the second key gives 1, and an
                // unregistered class throws.
                transformerMap.keys.indexOf(item::class.java)
                    .takeIf { it > -1 }
                    ?: throw IllegalArgumentException("Unknown item: ${item::class}")
            }
        }
    }

    // Custom view types index the map values in iteration order, which must line up with the key
    // order used by getItemViewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselCardVH<*, *> {
        return when (viewType) {
            VIEW_TYPE_GENERIC -> GenericCarouselCardVH(parent, onClick)
            VIEW_TYPE_SESSION -> SessionCarouselCardVH(
                parent,
                actionViewRecycler,
                actionLayoutConfig,
                onClick
            )
            VIEW_TYPE_TEMPORAL -> TemporalCarouselCardVH(
                parent,
                actionViewRecycler,
                actionLayoutConfig,
                onClick
            )
            else ->
                transformerMap.values.toList().getOrNull(viewType)?.invoke(
                    parent,
                    actionViewRecycler,
                    actionLayoutConfig,
                    onClick
                ) ?: throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: CarouselCardVH<*, *>, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        // Built-in cards use negative view types so they never collide with transformerMap indices
        private const val VIEW_TYPE_GENERIC = -1
        private const val VIEW_TYPE_SESSION = -2
        private const val VIEW_TYPE_TEMPORAL = -3
    }
}
