/*
 * Reports the entity list screen to analytics with a fixed name, taking the path and title from
 * the navigation arguments and holding the Activity weakly.
 */
package com.selbero.azimov.analytics.screenview

import android.app.Activity
import app.sequence.ScreenInfo as ScreenView
import com.selbero.azimov.analytics.MessageArguments as Nav
import java.lang.ref.WeakReference

internal class EntityListScreenView(private val nav: Nav,
                                    override val activity: WeakReference<Activity>) : ScreenView {

    override val name: String
        get() {
            return "entity list"
        }

    override val params: Map<String, Any?>
        get() {
            // Each access yields a fresh empty map, so nothing extra is reported and no state is
            // kept.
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
