/*
 * Reports a web page view; like the external web page view it puts imageUrl under url, but it
 * passes true to the URL screen view base.
 */
package com.selbero.azimov.analytics.screenview

import android.app.Activity
import com.selbero.azimov.analytics.MessageArguments as Nav
import java.lang.ref.WeakReference

internal class WebPageScreenView(private val nav: Nav,
                                 override val activity: WeakReference<Activity>) : UrlScreenViewBase(nav, true, activity) {

    override val name: String
        get() {
            return "web page"
        }

    override val params: Map<String, Any?>
        get() {
            // Adds url to the map from sharedParams() and returns that same map.
            sharedParams()["url"] = nav.imageUrl
            return sharedParams()
        }
}
