/*
 * Recovers a typed payload from a Retrofit response whether the call succeeded or failed. Each
 * method returns the success body when there is one. Otherwise it runs the raw error body through
 * the converter registered on the supplied Retrofit instance, on the IO dispatcher. Any exception
 * thrown while reading or converting that body becomes null instead of reaching the caller.
 */
package com.pritelor.proxy.retrofit

import com.pritelor.proxy.meeting.ProxyMeetingResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationDropSwapResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationGetResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import retrofit2.Retrofit

/**
 * The Retrofit instance must have a converter factory that handles these response types. Without
 * one, responseBodyConverter throws IllegalArgumentException, which runCatching turns into a null
 * result.
 */
internal class DefaultErrorResponseParser(private val retrofit: Retrofit) :
    ErrorResponseParser {
    override suspend fun parseRegistrationGetErrorResponse(response: Response<ProxyRegistrationGetResponse>): ProxyRegistrationGetResponse? {
        // body() is only non-null for a successful status that carried content. A 4xx or 5xx
        // response therefore falls through to the error-body conversion.
        return response.body() ?: withContext(Dispatchers.IO) {
            runCatching {
                // errorBody() is null for successful responses, so a 2xx or 204 with no body ends
                // up as null rather than an empty object.
                response.errorBody()
                    ?.let {
                        // The converter is looked up with no method annotations, matching what
                        // Retrofit would pick for a plain return type of this class.
                        retrofit.responseBodyConverter<ProxyRegistrationGetResponse>(
                            ProxyRegistrationGetResponse::class.java, emptyArray()
                        ).convert(it)
                    }
            }.getOrNull()
        }
    }

    /**
     * Follows the same body-then-error-body fallback as the registration lookup, typed for
     * drop/swap results.
     */
    override suspend fun parseRegistrationErrorDropSwapResponse(response: Response<ProxyRegistrationDropSwapResponse>): ProxyRegistrationDropSwapResponse? {
        return response.body() ?: withContext(Dispatchers.IO) {
            runCatching {
                response.errorBody()
                    ?.let {
                        retrofit.responseBodyConverter<ProxyRegistrationDropSwapResponse>(
                            ProxyRegistrationDropSwapResponse::class.java, emptyArray()
                        ).convert(it)
                    }
            }.getOrNull()
        }
    }

    /**
     * Follows the same fallback, so a meetings error payload in the same JSON shape as a success
     * can still be read.
     */
    override suspend fun parseMeetingsErrorResponse(response: Response<ProxyMeetingResponse>): ProxyMeetingResponse? {
        return response.body() ?: withContext(Dispatchers.IO) {
            runCatching {
                response.errorBody()
                    ?.let {
                        retrofit.responseBodyConverter<ProxyMeetingResponse>(
                            ProxyMeetingResponse::class.java, emptyArray()
                        ).convert(it)
                    }
            }.getOrNull()
        }
    }

    /**
     * Follows the same fallback for registration updates made with a PUT action.
     */
    override suspend fun parseRegistrationErrorResponse(response: Response<ProxyRegistrationResponse>): ProxyRegistrationResponse? {
        return response.body() ?: withContext(Dispatchers.IO) {
            runCatching {
                response.errorBody()
                    ?.let {
                        retrofit.responseBodyConverter<ProxyRegistrationResponse>(
                            ProxyRegistrationResponse::class.java, emptyArray()
                        ).convert(it)
                    }
            }.getOrNull()
        }
    }
}
