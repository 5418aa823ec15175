/*
 * Returns the interceptor failure stored by an InterceptedRequest; any other request yields null.
 */
package com.pritelor.proxy.data

import com.selbero.azimov.services.ApiRequest

fun ApiRequest.getInterceptorException(): Exception? = (this as? InterceptedRequest)?.exception
