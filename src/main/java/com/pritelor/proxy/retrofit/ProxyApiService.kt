/*
 * Declares the proxy backend's HTTP endpoints as Retrofit suspend functions. Each returns a raw
 * Response, so a non-2xx status comes back as a value to inspect rather than as an HttpException.
 * Most routes take an API version and an event code as path segments. Reads pass the SSO id and
 * token as query parameters, while writes send a request body.
 */
package com.pritelor.proxy.retrofit

import com.pritelor.proxy.auth.data.request.ProxyAuthRequestBody
import com.pritelor.proxy.auth.data.response.ProxyAuthResponse
import com.pritelor.proxy.contactme.data.ProxySubmitContactMeRequest
import com.pritelor.proxy.contactme.data.ProxySubmitContactMeResponse
import com.pritelor.proxy.favs.data.request.ProxyFavsRequestBody
import com.pritelor.proxy.favs.data.response.ProxyFavsResponse
import com.pritelor.proxy.meeting.ProxyMeetingResponse
import com.pritelor.proxy.recommendations.ProxyRecommendationsResponse
import com.pritelor.proxy.registration.request.ProxyRegistrationDropSwapRequest
import com.pritelor.proxy.registration.request.ProxyRegistrationRequest
import com.pritelor.proxy.registration.response.ProxyRegistrationDropSwapResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationGetResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationResponse
import com.pritelor.proxy.websurvey.ProxyWebSurveyResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ProxyApiService {
    /**
     * This path has no leading slash, so it resolves relative to the base URL; with a base path of
     * api/ the call goes to api/v1/contact_me/{event_code}. The version is fixed at v1 instead of
     * taken as a parameter.
     */
    @POST("v1/contact_me/{event_code}")
    suspend fun submitContactMe(
        @Body request: ProxySubmitContactMeRequest,
        @Path("event_code") eventCode: String
    ): Response<ProxySubmitContactMeResponse>

    /**
     * A leading slash resolves against the host root, so any path in the base URL is dropped. For
     * example, version v2 and event E1 give /v2/auth/E1.
     */
    @POST("/{version}/auth/{event_code}")
    suspend fun authenticate(
        @Path("version") version: String,
        @Path("event_code") eventCode: String,
        @Body body: ProxyAuthRequestBody
    ): Response<ProxyAuthResponse>

    @POST("/{version}/favs/{event_code}")
    suspend fun updateFavs(
        @Path("version") version: String,
        @Path("event_code") eventCode: String,
        @Body body: ProxyFavsRequestBody
    ): Response<ProxyFavsResponse>

    /**
     * This route shares its path with getRegistration; PATCH selects drop/swap while GET reads the
     * current registration.
     */
    @PATCH("/{version}/registrations/{event_code}")
    suspend fun dropSwapRegistration(
        @Path("version") version: String,
        @Path("event_code") eventCode: String,
        @Body request: ProxyRegistrationDropSwapRequest
    ): Response<ProxyRegistrationDropSwapResponse>

    /**
     * The action is a path segment, so Retrofit percent-encodes it by default. A value containing
     * a slash becomes %2F instead of adding another segment.
     */
    @PUT("/{version}/registrations/{event_code}/{action}")
    suspend fun updateRegistration(
        @Path("version") version: String,
        @Path("event_code") eventCode: String,
        @Path("action") action: String,
        @Body request: ProxyRegistrationRequest
    ): Response<ProxyRegistrationResponse>

    /**
     * All four query parameters are non-null Strings, so each request includes sso_id, sso_token,
     * type and subtype.
     */
    @GET("/{version}/recommendations/{event_code}")
    suspend fun getRecommendations(
        @Path("version") version: String,
        @Path("event_code") eventCode: String,
        @Query("sso_id") ssoId: String,
        @Query("sso_token") ssoToken: String,
        @Query("type") type: String,
        @Query("subtype") subtype: String
    ): Response<ProxyRecommendationsResponse>

    /**
     * The SSO token travels in the query string here rather than in a header or body.
     */
    @GET("/{version}/registrations/{event_code}")
    suspend fun getRegistration(
        @Path("version") version: String,
        @Path("event_code") eventCode: String,
        @Query("sso_id") ssoId: String,
        @Query("sso_token") ssoToken: String
    ): Response<ProxyRegistrationGetResponse>

    /**
     * Like submitContactMe, this route is relative to the base URL and pinned to v1.
     */
    @GET("v1/weltera/{event_code}")
    suspend fun getWebSurvey(
        @Path("event_code") eventCode: String,
        @Query("sso_id") ssoId: String,
        @Query("sso_token") ssoToken: String
    ): Response<ProxyWebSurveyResponse>

    /**
     * Takes the same version, event code and SSO query parameters as getRegistration.
     */
    @GET("/{version}/meetings/{event_code}")
    suspend fun getMeetings(
        @Path("version") version: String,
        @Path("event_code") eventCode: String,
        @Query("sso_id") ssoId: String,
        @Query("sso_token") ssoToken: String
    ): Response<ProxyMeetingResponse>
}
