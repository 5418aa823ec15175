/*
 * Describes the settings screen for screen tracking: a fixed name, no params, and a path and title
 * taken from the navigation arguments it was opened with.
 */
package com.selbero.azimov.fragments.screenview

import android.app.Activity
import app.sequence.ScreenInfo
import com.selbero.azimov.analytics.MessageArguments
import java.lang.ref.WeakReference

/** The settings screen's screen view. */
class SettingsScreenView(private val nav: MessageArguments,
                         override val activity: WeakReference<Activity>) : ScreenInfo {

    override val name: String
        get() = "settings"

    /**
     * Each read returns a new, empty map.
     */
    override val params: Map<String, Any?>
        get() = mutableMapOf()

    /**
     * This is computed again from nav on every read.
     */
    override val path: String
        get() = nav.toPath(false)

    override val title: String?
        get() = nav.title
}
