package com.selbero.azimov.fragments

/**
 * A screen of the app's own fragments; [hasTheme] tells whether it takes the app's screen theme
 * (a screen that draws its own bars says false).
 */
open class AzimovFragmentImpl : BaseLifecycleFragment() {

    open fun hasTheme(): Boolean = true
}
