/*
 * Edge-effect factory that gives every overscroll glow one fixed color passed in at construction.
 */
package com.pritelor.library.feature.today.view

import android.widget.EdgeEffect
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

class TintedEdgeEffectFactory(
    @ColorInt private val color: Int
) : RecyclerView.EdgeEffectFactory() {

    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
        // Keeps the effect the base factory builds and changes only its color.
        return super.createEdgeEffect(view, direction).also { it.color = color }
    }
}
