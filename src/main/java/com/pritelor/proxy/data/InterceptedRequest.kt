package com.pritelor.proxy.data

import android.content.Context
import com.selbero.azimov.services.ApiRequest

class InterceptedRequest(context: Context, uri: String, private val apiRequestInterceptor: ApiRequestInterceptor) : ApiRequest(context, uri) {

    /**
     * Set only when the interceptor throws in prepare; read back through getInterceptorException.
     */
    var exception: Exception? = null
        private set

    override fun getInterceptorException(): Exception? = exception

    // A failing interceptor keeps its exception and stops the request before it is prepared.
    override fun prepare(): Boolean {
        try {
            apiRequestInterceptor.intercept(this)
        } catch (e: Exception) {
            exception = e
            return false
        }
        // Headers are already added when the base preparation runs.
        return super.prepare()
    }
}
