package com.pritelor.library.feature.schedule.view.adapter

import android.view.View
import com.pritelor.mvi.view.MviListViewHolder

/**
 * Base view holder for schedule rows; a payload update rebinds the whole item.
 */
abstract class ScheduleViewHolder<VM>(itemView: View) : MviListViewHolder<VM>(itemView) {
    /**
     * Payloads are ignored, so every partial change rebinds the whole row.
     */
    override fun onBindPayloads(item: VM, payloads: List<Any>) {
        bind(item)
    }
}
