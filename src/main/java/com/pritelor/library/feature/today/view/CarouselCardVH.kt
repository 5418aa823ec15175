/*
 * Base holder for carousel cards: bind passes each item to the subclass's onBind, which runs with
 * the view binding as its receiver.
 */
package com.pritelor.library.feature.today.view

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class CarouselCardVH<VB : ViewBinding, T : CarouselCardVM>(
    protected val binding: VB
) : RecyclerView.ViewHolder(binding.root) {
    abstract fun VB.onBind(item: CarouselCardVM)

    fun bind(item: CarouselCardVM) {
        binding.onBind(item)
    }
}
