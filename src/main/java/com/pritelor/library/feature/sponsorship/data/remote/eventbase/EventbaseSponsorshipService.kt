/*
 * Fetches promo data over HTTP and maps it into SponsorshipData for the SponsorshipService
 * contract. get reads the cluster, app code and event code from the app info and checks the
 * configured base URL. It then builds a Retrofit client on the shared OkHttpClient and Gson for
 * each call and calls fetchPromo. A missing cluster or event code, an invalid URL, network or HTTP
 * failures and a null payload all yield null instead of throwing. transformData copies the payload
 * field by field, stamps an expiration one hour ahead, and subclasses may override it.
 */
package com.pritelor.library.feature.sponsorship.data.remote.eventbase

import core.product.AppInfoProvider
import com.app.core.http.client.HttpClientFactory
import com.pritelor.library.feature.sponsorship.config.SponsorshipConfig
import com.pritelor.library.feature.sponsorship.data.model.SponsorshipData
import com.pritelor.library.feature.sponsorship.data.remote.SponsorshipService
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbero.azimov.util.Logger
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

open class EventbaseSponsorshipService(
    protected val appInfoProvider: AppInfoProvider,
    protected val config: SponsorshipConfig
) : SponsorshipService {

    /**
     * Built once per instance and reused by every Retrofit that get creates, so its settings come
     * from the app info and the factory defaults.
     */
    protected val okHttpClient: OkHttpClient = HttpClientFactory.ClientBuilder().apply {
        withAppInfo(appInfoProvider)
        withDefaults()
    }.build()

    // The service sends snake_case keys, map them onto the response fields.
    protected val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    /**
     * One hour in milliseconds (3,600,000), added to the current time to set each result's
     * expirationTime.
     */
    protected val checkInterval = TimeUnit.HOURS.toMillis(1)

    override suspend fun get(): SponsorshipData? {
        val cluster = appInfoProvider.getAppInfo().clusterGroup
        val appCode = appInfoProvider.getAppInfo().appCode
        val eventCode = appInfoProvider.getAppInfo().eventCode
        // appCode is not checked here; only a null or empty cluster or event code stops the
        // request.
        if (cluster.isNullOrEmpty() || eventCode.isNullOrEmpty()) {
            Logger.e(TAG, "Error when retrieving sponsorship data: No cluster or eventCode found.")
            return null
        }

        // toHttpUrl throws IllegalArgumentException for a malformed URL, so a bad config value
        // ends the call with null before any request is made.
        val baseUrl = try {
            config.baseUrl.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            Logger.d(TAG, "Error, invalid base url", e);
            return null
        }

        val retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(
                GsonConverterFactory.create(gson)
            )
            .build()

        val eventbaseApi = retrofit.create(EventbaseSponsorshipApi::class.java)

        // Only IOException and HttpException are caught and turned into null; any other exception
        // propagates to the caller.
        val promoResponse: EventbaseSponsorshipResponse? = try {
            eventbaseApi.fetchPromo(
                cluster = cluster,
                appCode = appCode,
                event = eventCode
            )
        } catch (e: IOException) {
            Logger.d(TAG, "Error when retrieving sponsorship data", e)
            null
        } catch (e: HttpException) {
            Logger.d(TAG, "Error when retrieving sponsorship data", e)
            null
        }

        // A null response or a null data field returns null without calling transformData.
        return promoResponse?.data?.let {
            transformData(it)
        }
    }

    /**
     * Any IllegalArgumentException raised while mapping is caught, logged and turned into null, so
     * a bad payload never throws out of get.
     */
    protected open fun transformData(data: EventbaseSponsorshipResponse.Data): SponsorshipData? {
        return try {
            val configuration = SponsorshipData.SponsorshipConfiguration(
                displayInterval = data.configuration.displayInterval
            )
            val assets = data.assets.map { asset ->
                val images = asset.images.map { image ->
                    SponsorshipData.SponsorshipAsset.SponsorshipImage(
                        url = image.url,
                        width = image.width,
                        height = image.height
                    )
                }
                // A missing link becomes an empty string; images, alt text, alt text color and
                // color are copied as received.
                SponsorshipData.SponsorshipAsset(
                    images = images,
                    altText = asset.altText,
                    altTextColor = asset.altTextColor,
                    link = asset.link.orEmpty(),
                    color = asset.color
                )
            }
            // For example, if the current time is 1,000 ms, expirationTime is 3,601,000 ms.
            return SponsorshipData(
                configuration = configuration,
                assets = assets,
                expirationTime = System.currentTimeMillis() + checkInterval
            )
        } catch (e: IllegalArgumentException) {
            Logger.d(TAG, "Error when transforming sponsorship service response", e)
            null
        }
    }

    companion object {
        private const val TAG = "EventbaseSponsorshipService"
    }
}
