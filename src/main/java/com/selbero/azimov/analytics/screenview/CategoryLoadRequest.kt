package com.selbero.azimov.analytics.screenview

import android.app.Activity
import app.sequence.ScreenInfo as ScreenView
import com.selbero.azimov.analytics.MessageArguments as Nav
import java.lang.ref.WeakReference

/**
 * The screen view of the venue categories list (VenueFragment): a fixed name, path and title read
 * from the nav.
 */
class CategoryLoadRequest(private val nav: Nav,
                          override val activity: WeakReference<Activity>) : ScreenView {

    override val name: String
        get() = "venue list"

    override val params: Map<String, Any?>
        get() = mutableMapOf<String, Any>()

    override val path: String
        get() = nav.toPath(false)

    override val title: String?
        get() = nav.title
}
