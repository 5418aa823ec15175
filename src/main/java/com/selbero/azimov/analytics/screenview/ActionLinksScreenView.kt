package com.selbero.azimov.analytics.screenview

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav
import java.lang.ref.WeakReference

/**
 * Screen view with a fixed name and no traits.
 */
internal class ActionLinksScreenView(private val nav: Nav,
                                     override val weakActivity: WeakReference<Activity>) : ScreenView {

    override val name: String
        get() {
            return "action links"
        }

    /**
     * Returns a new empty map on each read, so no two reads share a map.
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
