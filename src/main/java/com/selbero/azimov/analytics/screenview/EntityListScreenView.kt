package com.selbero.azimov.analytics.screenview

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav
import java.lang.ref.WeakReference

/**
 * Fixed-name screen view; path comes from nav.urlString(false), evaluated on each read.
 */
internal class EntityListScreenView(private val nav: Nav,
                                    override val weakActivity: WeakReference<Activity>) : ScreenView {

    override val name: String
        get() {
            return "entity list"
        }

    /**
     * Always empty; a new map is returned per read.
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
