/*
 * Changes how Adobe analytics reports screens and users. Screens named "attendee" drop their
 * externalId and objectName properties, gain title and path, and go straight to
 * com.adobe.mobile.Analytics.trackState. Every other screen goes through the parent
 * implementation.
 */
package com.adobe.adobesummit

import android.content.Context
import app.platform.adobeanalytics.AdobeAnalyticsService as AdobeAnalytics
import com.pritelor.analytics2.data.Screen
import core.product.AppInfoProvider
import core.user.User
import com.selbero.azimov.services.SyncSession as Sync

class AdobeAnalyticsTracker(appContext: Context, appInfoProvider: AppInfoProvider) :
    AdobeAnalytics(appContext, appInfoProvider) {

    override fun screen(screen: Screen) {
        if (screen.name == "attendee") {
            val metaDataMap = screen.properties.toMutableMap()
            metaDataMap.remove("externalId")
            metaDataMap.remove("objectName")
            val finalMetaDataMap = addContextData(metaDataMap)
            finalMetaDataMap["title"] = screen.title
            finalMetaDataMap["path"] = screen.path
            com.adobe.mobile.Analytics.trackState(screen.name, finalMetaDataMap)
            debugFlush()
        } else {
            super.screen(screen)
        }
    }

    override fun getUserId(user: User?): String {
        // A null user gives an empty string; otherwise the synced company is joined to the id, so
        // company "c1" and id "7" give "c1:::7".
        return user?.let {
            val company = Sync.getUserData("company")
            "$company:::${user.id}"
        } ?: ""
    }
}
