/*
 * Reports a content page view on the URL screen view base, with the base flag false, and adds the
 * HTML page's name and object id.
 */
package com.selbero.azimov.analytics.screenview

import android.app.Activity
import com.selbero.azimov.model.HtmlPage
import com.selbero.azimov.analytics.MessageArguments as Nav
import java.lang.ref.WeakReference

internal class ContentPageScreenView(nav: Nav,
                                     private val htmlPage: HtmlPage,
                                     override val activity: WeakReference<Activity>) : UrlScreenViewBase(nav, false, activity) {

    override val name: String
        get() {
            return "content page"
        }

    override val params: Map<String, Any?>
        get() {
            // Both keys are written into whatever sharedParams() returns, and that map is
            // returned, so the result carries them only if the base gives back one map on each
            // call.
            sharedParams()["title"] = htmlPage.name()
            sharedParams()["objectId"] = htmlPage.objectId
            return sharedParams()
        }
}
