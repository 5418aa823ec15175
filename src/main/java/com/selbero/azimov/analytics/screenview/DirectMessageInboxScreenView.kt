package com.selbero.azimov.analytics.screenview

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav
import java.lang.ref.WeakReference

/**
 * Screen view with a fixed name; title is nullable and passed through from the nav unchanged.
 */
internal class DirectMessageInboxScreenView(private val nav: Nav,
                                            override val weakActivity: WeakReference<Activity>) : ScreenView {

    override val name: String
        get() {
            return "direct message inbox"
        }

    /**
     * Always empty; built fresh on every read.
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
