package com.app.screen

import androidx.fragment.app.Fragment
import com.app.core.navigation.view.viewholder.MenuItemInflater
import core.AppComponent

/**
 * A screen a feature registers with the product: the path it opens at, its fragment and how its
 * item in the side menu is drawn.
 */
interface ScreenComponent : AppComponent {

    /** The path that opens the screen, such as "/weltera". */
    fun getPath(): String

    /** A new fragment of the screen. */
    fun getFragment(): Fragment

    /** Draws the screen's item in the side menu. */
    fun getMenuItem(): MenuItemInflater
}
