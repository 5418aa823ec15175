package com.app.core.navigation.view.viewholder

import android.view.View
import android.view.ViewGroup

/** Makes the view of a screen's item in the side menu. */
fun interface MenuItemInflater {
    fun inflate(parent: ViewGroup): View
}
