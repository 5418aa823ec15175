/*
 * Describes the venue list host for screen tracking: the fixed name "venue_list", no extra params,
 * and a path and title read from the navigation arguments.
 */
package com.selbero.azimov.fragments.screenview

import android.app.Activity
import app.sequence.ScreenInfo
import com.selbero.azimov.analytics.MessageArguments
import java.lang.ref.WeakReference

/** The venue map host's (VenueListHostFragment) screen view. */
class VenueListScreenView(private val nav: MessageArguments,
                          override val activity: WeakReference<Activity>) : ScreenInfo {

    override val name: String
        get() = "venue_list"

    /**
     * Each read returns a new, empty map.
     */
    override val params: Map<String, Any?>
        get() = mutableMapOf()

    /**
     * This is built from nav each time it is read.
     */
    override val path: String
        get() = nav.toPath(false)

    override val title: String?
        get() = nav.title
}
