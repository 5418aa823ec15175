package com.selbero.azimov.analytics.screenview

import android.app.Activity
import com.selbero.azimov.pojo.Nav
import java.lang.ref.WeakReference

/**
 * Same url trait as the web page view, but passes false to UrlScreenViewBase.
 */
internal class ExternalWebPageScreenView(private val nav: Nav,
                                         override val weakActivity: WeakReference<Activity>) : UrlScreenViewBase(nav, false, weakActivity) {

    override val name: String
        get() {
            return "external web page"
        }

    /**
     * Each read sets url from the nav before returning sharedParams().
     */
    override val traits: Map<String, Any?>
        get() {
            sharedParams()["url"] = nav.url()
            return sharedParams()
        }
}
