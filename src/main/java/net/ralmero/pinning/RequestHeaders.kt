/*
 * Builds, on each call, the fixed set of HTTP headers describing the app and device. Most values
 * appear twice: once inside one JSON header and again as separate headers.
 */
package net.ralmero.pinning

import core.product.AppInfoProvider
import org.json.JSONObject

class RequestHeaders(private val appInfoProvider: AppInfoProvider) {

    fun buildHeaders(): Map<String, String> {
        // Fetched anew on every call; nothing is cached between calls.
        val appInfo = appInfoProvider.appInfo()

        // mapOf keeps insertion order, so the headers come out in the order written.
        return mapOf(
            "User-Agent" to "AppClient/${appInfo.productVersion()} Android ${appInfo.platformVersion()}",
            "X-EB-INFO" to JSONObject().apply {
                put("deviceID", appInfo.deviceId())
                put("device", appInfo.device())
                put("platform", "Android")
                put("platformVersion", appInfo.platformVersion())
                put("productVersion", appInfo.productVersion())
                put("build", appInfo.build())
                put("appID", appInfo.appId())
                // Passed without a default: if eventCode is null, org.json drops the key, while
                // the X-EB-PID and X-EB-event-code headers send an empty string.
                put("eventCode", appInfo.eventCode())
                put("clientCode", appInfo.clientCode())
                put("scheduleDbVer", appInfo.scheduleDbVersion())
                // A null attendee database version becomes an empty string, matching
                // X-EB-Attendees.
                put("attendeeDbVer", appInfo.attendeeDbVersion() ?: "")
                put("eventbaseCluster", appInfo.cluster())
            }.toString(),
            "X-EB-DeviceID" to appInfo.deviceId(),
            "X-EB-Platform" to "Android",
            "X-EB-PlatformVersion" to appInfo.platformVersion(),
            "X-EB-Device" to appInfo.device(),
            "X-EB-AppID" to appInfo.appId(),
            "X-EB-ProductVersion" to appInfo.productVersion(),
            "X-EB-Build" to appInfo.build().toString(),
            "X-EB-CID" to appInfo.clientCode(),
            "X-EB-PID" to (appInfo.eventCode() ?: ""),
            "X-EB-event-code" to (appInfo.eventCode() ?: ""),
            "X-EB-cluster-group" to appInfo.cluster(),
            "X-EB-Schedule" to appInfo.scheduleDbVersion().toString(),
            "X-EB-Attendees" to (appInfo.attendeeDbVersion() ?: ""),
        )
    }

    companion object {
    }
}
