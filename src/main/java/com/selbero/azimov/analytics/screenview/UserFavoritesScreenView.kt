package com.selbero.azimov.analytics.screenview

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav
import java.lang.ref.WeakReference

/**
 * Screen view with a fixed name; title is nullable and comes straight from the nav.
 */
internal class UserFavoritesScreenView(private val nav: Nav,
                                       override val weakActivity: WeakReference<Activity>) : ScreenView {

    override val name: String
        get() {
            return "user favorites"
        }

    /**
     * Always empty; a new map is returned on every read.
     */
    override val traits: Map<String, Any?>
        get() {
            return mutableMapOf<String, Any>()
        }

    override val path: String
        get() {
            return nav.urlString(false)
        }

    override val title: String?
        get() {
            return nav.title()
        }
}
