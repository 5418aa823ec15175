package com.pritelor.mvi.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

@Suppress("WeakerAccess")
abstract class MviListViewHolder<VM>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Receives the item at the bound position. It may run again on the same holder for another
     * item.
     */
    abstract fun bind(item: VM)

    /**
     * Rebinds for a partial change carrying [payloads]; by default the whole item is bound again.
     */
    open fun onBindPayloads(item: VM, payloads: List<Any>) {
        bind(item)
    }

}
