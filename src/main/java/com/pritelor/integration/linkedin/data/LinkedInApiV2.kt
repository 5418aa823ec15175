/*
 * Declares the Retrofit endpoints for the profile, the email address and post sharing, each
 * returning an RxJava 2 type. Paths are relative to the Retrofit base URL, and Retrofit omits any
 * query parameter whose value is null.
 */
package com.pritelor.integration.linkedin.data

import com.pritelor.integration.linkedin.data.model.Person
import com.pritelor.integration.linkedin.data.model.ShareUrl
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface LinkedInApiV2 {

  @GET("v2/me") fun getMe(@Query("projection") projection: String?): Single<Person>

  @GET("v2/emailAddress") fun getEmail(@Query("q") format: String? = "members",
    @Query("projection") projection: String? = "(elements*(handle~))"): Single<JsonObject>

  @Headers("Content-Type: application/json")
  @POST("v2/ugcPosts")
  fun sharePost(@Body share: ShareUrl): Completable
}
