/*
 * Reports the direct message inbox screen to analytics under a fixed name, passing the path and
 * title through from the navigation arguments; the Activity reference is weak.
 */
package com.selbero.azimov.analytics.screenview

import android.app.Activity
import app.sequence.ScreenInfo as ScreenView
import com.selbero.azimov.analytics.MessageArguments as Nav
import java.lang.ref.WeakReference

internal class DirectMessageInboxScreenView(private val nav: Nav,
                                            override val activity: WeakReference<Activity>) : ScreenView {

    override val name: String
        get() {
            return "direct message inbox"
        }

    override val params: Map<String, Any?>
        get() {
            // A new empty map per read; this screen adds nothing beyond name, path and title.
            return mutableMapOf<String, Any>()
        }

    override val path: String
        get() {
            return nav.toPath(false)
        }

    override val title: String?
        get() {
            return nav.title
        }
}
