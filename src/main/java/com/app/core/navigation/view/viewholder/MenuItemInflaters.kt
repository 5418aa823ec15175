package com.app.core.navigation.view.viewholder

import android.view.LayoutInflater

/** The side menu's item views. */
object MenuItemInflaters {

    /** The plain item: one line of text. */
    @JvmField
    val DEFAULT = MenuItemInflater { parent ->
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    }
}
