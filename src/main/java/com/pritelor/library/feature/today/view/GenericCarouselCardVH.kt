/*
 * Holder for generic carousel cards. It tints the action button once when created, then fills the
 * header, body and action text on each bind and sends the card's intent on click.
 */
package com.pritelor.library.feature.today.view

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import com.selbero.azimov.R
import com.pritelor.library.feature.schedule.databinding.TodayCarouselGenericBinding
import com.selbero.azimov.model.ActionBarIcons

class GenericCarouselCardVH(
    parent: ViewGroup,
    private val onClick: (TodayViewIntent) -> Unit
) : CarouselCardVH<TodayCarouselGenericBinding, GenericCarouselCardVM>(
    TodayCarouselGenericBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
){
    /**
     * The color comes from the theme attribute action_color and is set once here, because binding
     * never changes it.
     */
    init {
        val root = binding.root
        val card = binding.action
        val color = ActionBarIcons.resolveColor(root.context, R.attr.action_color)
        card.rippleColor = ColorStateList.valueOf(color)
        card.strokeColor = ColorStateList.valueOf(color)
        card.iconTint = ColorStateList.valueOf(color)
        card.setTextColor(color)
    }

    override fun TodayCarouselGenericBinding.onBind(item: CarouselCardVM) {
        // Items of other types are ignored, so the views keep whatever they showed before.
        if (item !is GenericCarouselCardVM) return
        header.text = item.header
        body.text = item.body
        action.setText(item.action)
        // The button and the whole card both send the same intent to onClick.
        action.setOnClickListener { onClick(item.intent) }
        root.setOnClickListener { onClick(item.intent) }
    }
}
