/*
 * Reports the action links screen to analytics: a fixed name plus the path and title taken from
 * the navigation arguments, with the Activity held only weakly.
 */
package com.selbero.azimov.analytics.screenview

import android.app.Activity
import app.sequence.ScreenInfo as ScreenView
import com.selbero.azimov.analytics.MessageArguments as Nav
import java.lang.ref.WeakReference

internal class ActionLinksScreenView(private val nav: Nav,
                                     override val activity: WeakReference<Activity>) : ScreenView {

    override val name: String
        get() {
            return "action links"
        }

    override val params: Map<String, Any?>
        get() {
            // Each read builds a new empty map, so this screen sends no extra parameters and
            // callers never share one map.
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
