package net.ralmero.pinning

import android.os.Build
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import core.product.AppInfo
import core.product.appCode
import core.product.latest
import io.reactivex.Observable
import core.product.cluster as clusterGroupValue
import core.product.eventCode as selectedEventCode

/*
 * The values RequestHeaders sends, read from the app info the provider published last (or, before
 * any, from the app itself with no event selected).
 */

private fun Observable<AppInfo>.current(): AppInfo = latest() ?: AppInfo(null, null)

/** The app's product version (the product_version resource, as the User-Agent of the other clients). */
fun Observable<AppInfo>.productVersion(): String = Controller.getContext().getString(R.string.product_version)

fun Observable<AppInfo>.platformVersion(): String = Build.VERSION.RELEASE ?: ""

fun Observable<AppInfo>.device(): String = Build.MODEL ?: ""

fun Observable<AppInfo>.deviceId(): String = current().deviceId.orEmpty()

fun Observable<AppInfo>.build(): Int = current().build

/** The selected event's id (what the other clients send as X-EB-AppID), "" when none is selected. */
fun Observable<AppInfo>.appId(): String = current().eventId.orEmpty()

/** The client's code: the app's code at the backend. */
fun Observable<AppInfo>.clientCode(): String = appCode()

fun Observable<AppInfo>.eventCode(): String? = selectedEventCode()

fun Observable<AppInfo>.cluster(): String = clusterGroupValue()

fun Observable<AppInfo>.scheduleDbVersion(): Int = current().scheduleDbVersion

/** The user database's version, null while no event (and so no user database) is selected. */
fun Observable<AppInfo>.attendeeDbVersion(): String? = current().takeIf { it.eventId != null }?.attendeeDbVersion?.toString()
