package com.adobe.adobesummit

import android.content.Context
import app.analytics.adobe.AdobeAnalytics
import app.base.analytics.tracking.Screen
import core.product.AppInfoProvider
import app.base.core.user.User
import com.selbero.azimov.services.Sync

class AdobeAnalyticsTracker(appContext: Context, appInfoProvider: AppInfoProvider) :
    AdobeAnalytics(appContext, appInfoProvider) {

    override fun screen(screen: Screen) {
        // Attendee screens bypass the base tracker and drop externalId and objectName from the
        // metadata.
        if (screen.name == "attendee") {
            val metaDataMap = screen.metadata.toMutableMap()
            metaDataMap.remove("externalId")
            metaDataMap.remove("objectName")
            val finalMetaDataMap = withEventCode(metaDataMap)
            finalMetaDataMap["title"] = screen.title
            finalMetaDataMap["path"] = screen.path
            // Sent straight to the Adobe Mobile library, then flushed when allowed.
            com.adobe.mobile.c.b(screen.name, finalMetaDataMap)
            flushIfAllowed()
        } else {
            super.screen(screen)
        }
    }

    /**
     * Joins company and user id with ":::"; company "X" and id 42 give "X:::42". A null user gives
     * "".
     */
    override fun getUserId(user: User?): String {
        return user?.let {
            val company = Sync.getUserData("company")
            "$company:::${user.id}"
        } ?: ""
    }
}
