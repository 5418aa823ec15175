/*
 * Runs the parent analytics setup, then registers an AdobeAnalyticsTracker with the analytics
 * manager. The tracker is built from the application context, not the context this setup was
 * given, so it gets the application-wide context.
 */
package com.adobe.adobesummit

import android.content.Context
import app.analytics.AnalyticsComponent
import app.base.analytics.AnalyticsSetup
import app.base.analytics.tracking.AnalyticsManager
import core.product.AppInfoProvider

class AdobeAnalyticsSetup(private val context: Context) : AnalyticsSetup(context) {

    override fun setupAnalytics(
        analyticsComponent: AnalyticsComponent,
        analyticsManager: AnalyticsManager,
        appInfoProvider: AppInfoProvider
    ) {

        super.setupAnalytics(analyticsComponent, analyticsManager, appInfoProvider)

        val appContext = context.applicationContext
        analyticsManager.addTracker(AdobeAnalyticsTracker(appContext, appInfoProvider))
    }
}
