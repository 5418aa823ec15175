/*
 * Fetches the cluster guide for an app code over HTTP and turns it into a flat list of EventDTO
 * values. call builds a locale-dependent URL, runs the request through the OkHttp client, and
 * parses the body with the guide adapter. It then clears the shared key-value cache, stores the
 * cluster group on the app info provider, and maps featured events followed by regular ones. The
 * Moshi instance and adapter are built once for each API object and reused across calls.
 */
package com.pritelor.multievent.data

import com.app.core.http.client.HttpClientFactory.ClientBuilder
import com.app.core.http.loggableUrl
import com.pritelor.core.http.json.ExtraAdapter
import com.pritelor.core.http.json.ZoneIdJsonAdapter
import com.pritelor.core.http.json.ZonedDateTimeJsonAdapter
import core.product.AppInfoProvider
import com.squareup.moshi.Moshi
import com.selbero.azimov.api.ApiEndpoint
import com.selbero.azimov.model.KeyValueCache
import com.selbero.azimov.util.Logger
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Locale

/**
 * API abstraction for retrieving cluster events.
 */
open class DefaultEventApi @JvmOverloads constructor(
  private val appInfoProvider: AppInfoProvider,
  private val baseUrl: String = ApiEndpoint.getBaseUrl(),
  private val okHttpClient: OkHttpClient = ClientBuilder().apply {
      withDefaults()
      withAppInfo(appInfoProvider)
  }.build()
) : EventApi {
  // These adapters reach ClusterEvent parsing because ClusterGuideJsonAdapter looks up its nested
  // adapters from this instance.
  private val moshi: Moshi = Moshi.Builder().apply {
      add(ZonedDateTimeJsonAdapter())
      add(ZoneIdJsonAdapter())
      add(ExtraAdapter())
  }.build()

  // With nullSafe, a JSON literal null parses to null instead of throwing, and call turns that
  // null into an error.
  private val adapter = ClusterGuideJsonAdapter(moshi).nullSafe()

  private fun buildUrl(appCode: String): HttpUrl {
    val deviceLocale = Locale.getDefault()
    // The match is on the whole Locale.toString value, so only these exact forms get Chinese
    // script tags; for example, "en_US" becomes "en" and "zh_TW" becomes "zhhant".
    val languageTag = when (deviceLocale.toString()) {
      "zh_CN" -> {
        "zhhans" // Chinese (Simplified)
      }

      "zh_HK",
      "zh_TW" -> {
        "zhhant" // Chinese (Traditional)
      }

      else -> {
        deviceLocale.language // Everything else
      }
    }
    return baseUrl.toHttpUrl().newBuilder().apply {
          // The trailing slash leaves the built path ending in "/".
          addPathSegments("v1/admin/info/cluster/guides/")
          // HttpUrl's builder percent-encodes each query value, including the app code.
          addQueryParameter("lang", languageTag)
          addQueryParameter("cid", appCode)
          addQueryParameter("legacy", "0")
          addQueryParameter("method", "pid_featured_category_json")
        }.build()
  }

  /**
   * Calls the API.
   */
  override suspend fun call(appCode: String): List<EventDTO> {
    // The use block closes the response once the body is read, even when parsing or mapping
    // throws.
    return okHttpClient.newCall(
        Request.Builder().url(buildUrl(appCode)).build()
    ).execute().use { response ->
      val url = loggableUrl(response.request.url)
      Logger.debug("DefaultEventApi", "Called $url")
      // string() consumes the body, so the body is read only once, here.
      val body = response.body?.string()
      if (response.isSuccessful && !body.isNullOrEmpty()) {
        // On a parse error the guide is empty, so the cache is still cleared and an empty list
        // is returned. A null parse result throws instead.
        val clusterGuide = try {
          adapter.fromJson(body)
        } catch (e: Exception) {
          Logger.error("DefaultEventApi",
            "An error occurred parsing the cluster call. Best to check the response.")
          ClusterGuide(listOf(), listOf(), mapOf())
        } ?: error("No valid cluster call was returned")
        // The cache is cleared only after a successful, non-empty response and never on an HTTP
        // failure.
        KeyValueCache.getInstance().clear()
        // A missing key stores null, and a numeric value arrives as a Double, so 7 is stored as
        // "7.0".
        appInfoProvider.setClusterGroup(clusterGuide.meta["cluster_group"]?.toString())
        // Featured events come first and are flagged true; an event listed in both arrays appears
        // twice.
        clusterGuide.featured
            .map { asEventDTO(it, true) }.plus(
                clusterGuide.events
                    .map { asEventDTO(it) }
            )
      } else {
        // A non-2xx status and an empty body both end here; for example, an empty 200 response
        // throws with the status message.
        throw Throwable(response.message)
      }
    }
  }

  // Null coordinates become 0.0, and the integer flags are true for any nonzero value, so active 2
  // gives true and 0 gives false. accessTimestamp is always null in this mapping.
  private fun asEventDTO(event: ClusterEvent, featured: Boolean = false) = EventDTO(
    id = event.id,
    title = event.title,
    startDate = event.startDateTz,
    endDate = event.endDateTz,
    timeZone = event.tz,
    city = event.city,
    country = event.country,
    gpsLat = event.gpsLat ?: 0.0,
    gpsLng = event.gpsLng ?: 0.0,
    description = event.description,
    website = event.website,
    pictureUrl = event.imageUrl,
    pictureThumb = event.thumbImage,
    backgroundImageUrl = event.backgroundImageUrl,
    venue = event.venue,
    isActive = event.active != 0,
    isLoginRequired = event.loginRequired != 0,
    originalId = event.originalId,
    originalCode = event.originalCode,
    registrationLink = event.registrationUrl,
    passwordResetPageUrl = event.passwordResetPageUrl,
    extra = event.extra?.json,
    authUrl = event.extra?.authUrl,
    authToken = event.extra?.authToken,
    isMagicLinkEnabled = event.magicLinkEnabled != 0,
    accessTimestamp = null,
    isFeatured = featured
  )

  companion object
}
