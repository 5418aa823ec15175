/*
 * Declares how typed payloads are recovered from Retrofit responses for registration lookups,
 * drop/swap changes, meetings and registration updates.
 */
package com.pritelor.proxy.retrofit

import com.pritelor.proxy.meeting.ProxyMeetingResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationDropSwapResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationGetResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationResponse
import retrofit2.Response

interface ErrorResponseParser {
    /**
     * Each call is suspendable. It returns null when neither the success body nor the error body
     * yields an object of the response type.
     */
    suspend fun parseRegistrationGetErrorResponse(response: Response<ProxyRegistrationGetResponse>): ProxyRegistrationGetResponse?

    suspend fun parseRegistrationErrorDropSwapResponse(response: Response<ProxyRegistrationDropSwapResponse>): ProxyRegistrationDropSwapResponse?

    suspend fun parseMeetingsErrorResponse(response: Response<ProxyMeetingResponse>): ProxyMeetingResponse?

    suspend fun parseRegistrationErrorResponse(response: Response<ProxyRegistrationResponse>): ProxyRegistrationResponse?
}
