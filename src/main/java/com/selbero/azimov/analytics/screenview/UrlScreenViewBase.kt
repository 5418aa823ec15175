package com.selbero.azimov.analytics.screenview

import android.app.Activity
import app.sequence.ScreenInfo
import com.selbero.azimov.analytics.MessageArguments
import java.lang.ref.WeakReference

/**
 * Base of the screen views for pages shown from a URL (web pages, content pages): path and title
 * come from the navigation on each read, and the traits live in one map kept for the view's life
 * ([sharedParams]) that subclasses fill before returning it.
 *
 * @param pathWithQuery true to keep the navigation's query in [path]
 */
internal abstract class UrlScreenViewBase(private val nav: MessageArguments,
                                          private val pathWithQuery: Boolean,
                                          override val activity: WeakReference<Activity>) : ScreenInfo {

    private val sharedParams = mutableMapOf<String, Any?>()

    override val path: String
        get() = nav.toPath(pathWithQuery)

    override val title: String?
        get() = nav.title

    /** The traits map shared by every read of this view. */
    protected fun sharedParams(): MutableMap<String, Any?> = sharedParams
}
