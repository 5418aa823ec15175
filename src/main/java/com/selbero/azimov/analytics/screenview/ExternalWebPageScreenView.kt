/*
 * Reports an external web page view on the URL screen view base, flag false, adding the arguments'
 * imageUrl under the url key.
 */
package com.selbero.azimov.analytics.screenview

import android.app.Activity
import com.selbero.azimov.analytics.MessageArguments as Nav
import java.lang.ref.WeakReference

internal class ExternalWebPageScreenView(private val nav: Nav,
                                         override val activity: WeakReference<Activity>) : UrlScreenViewBase(nav, false, activity) {

    override val name: String
        get() {
            return "external web page"
        }

    override val params: Map<String, Any?>
        get() {
            // The url entry goes into the map from sharedParams(), which is then returned
            // alongside whatever the base put there.
            sharedParams()["url"] = nav.imageUrl
            return sharedParams()
        }
}
