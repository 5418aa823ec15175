/*
 * Hook that alters an ApiRequest and may throw MissingClusterGroupException.
 */
package com.pritelor.proxy.data

import com.selbero.azimov.services.ApiRequest

fun interface ApiRequestInterceptor {

    @Throws(MissingClusterGroupException::class)
    fun intercept(apiRequest: ApiRequest)
}
