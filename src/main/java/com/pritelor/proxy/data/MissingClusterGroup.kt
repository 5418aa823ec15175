/*
 * Checks a request's stored interceptor failure: a missing cluster group sends a proxy alert and
 * is returned, while anything else gives null.
 */
package com.pritelor.proxy.data

import app.proxy.ProxyAlertSender
import com.selbero.azimov.services.ApiRequest

fun ApiRequest.handleMissingClusterGroupException(): MissingClusterGroupException? {
    val requestException = getInterceptorException()

    if (requestException is MissingClusterGroupException) {
        ProxyAlertSender().sendAlert()

        return requestException
    }

    return null
}
