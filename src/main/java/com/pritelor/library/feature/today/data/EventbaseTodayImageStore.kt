/*
 * Loads today image data for the current app's cluster group, app code and event code, and reports
 * it as a flow of Result. get checks the app info, then fetch calls TodayImageApi through a lazily
 * built Retrofit whose OkHttp client keeps a 1 MiB disk cache. An interceptor asks for responses
 * no older than the configured refresh interval and retries cache-only when the network call
 * fails. fetch then labels data fresh from the network Success and data served from the cache
 * Cached.
 */
package com.pritelor.library.feature.today.data

import android.content.Context
import core.product.AppInfoProvider
import com.app.core.http.client.HttpClientFactory
import app.today.component.ApiConfig as TodayConfig
import com.selbero.azimov.util.Logger
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit

class EventbaseTodayImageStore(
    context: Context,
    private val todayConfig: TodayConfig,
    private val appInfoProvider: AppInfoProvider,
    okHttpClientBuilder: OkHttpClient.Builder =
        HttpClientFactory.ClientBuilder()
            .apply {
                withAppInfo(appInfoProvider)
                withDefaults()
            }
            .okHttpBuilder(),
) : TodayImageStore {

    // Lazy, so the cache directory is only touched on the first request; the capacity is 1024 *
    // 1024 = 1,048,576 bytes.
    private val cache: Cache by lazy {
        Cache(File(context.cacheDir, "today_cache/"), (1024 * 1024).toLong())
    }

    private val okHttpClient: OkHttpClient by lazy {
        okHttpClientBuilder.apply {
            cache(cache)
            addInterceptor {
                // Read on every request, so a changed refresh interval applies without rebuilding
                // the client; first and second are passed to maxAge as the amount and the unit.
                val cacheInterval = todayConfig.refreshInterval
                val cacheControl = CacheControl.Builder().maxAge(cacheInterval.first, cacheInterval.second).build()

                var newRequest = it.request().newBuilder()
                newRequest.cacheControl(cacheControl)

                // A thrown IOException becomes null so the cache-only retry below runs instead of
                // failing the call.
                var response = try {
                    it.proceed(newRequest.build())
                } catch (ioException: IOException) {
                    null
                }

                // On a failed request that never reached the network, answer from the cache only
                if (response == null || (!response.isSuccessful && response.networkResponse == null)) {
                    response?.close()
                    val forceCacheControl = CacheControl.Builder().onlyIfCached().build()
                    newRequest = it.request().newBuilder()
                    newRequest.cacheControl(forceCacheControl)
                    // An IOException thrown here is not caught and reaches get, which emits it as
                    // Result.Error.
                    response = it.proceed(newRequest.build())
                }
                response
            }
        }.build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder().client(okHttpClient).baseUrl(todayConfig.baseUrl)
            .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).build()
    }

    // Emits one Result per collection. Only IOException and HttpException are caught, so any other
    // exception ends the flow.
    override fun get(): Flow<Result> = flow {
        try {
            val appInfo = appInfoProvider.getAppInfo()
            val appCode = appInfo.appCode
            val clusterGroup = appInfo.clusterGroup
            if (clusterGroup.isNullOrEmpty()) {
                emit(Result.Error(IllegalStateException("No cluster group found.")))
            } else {
                val eventCode = appInfo.eventCode
                if (eventCode.isNullOrEmpty()) {
                    emit(Result.Error(IllegalStateException("No event code found.")))
                } else {
                    emit(fetch(clusterGroup, appCode, eventCode))
                }
            }
        } catch (ioException: IOException) {
            Logger.d(TAG, "Error when retrieving image data", ioException)
            emit(Result.Error(ioException))
        } catch (error: HttpException) {
            Logger.d(TAG, "Error when retrieving image data", error)
            emit(Result.Error(error))
        }
    }

    private suspend fun fetch(
        clusterGroup: String,
        appCode: String,
        eventCode: String,
    ): Result {
        // Reading retrofit here also triggers the lazy setup of the client and cache on the first
        // fetch.
        val api = retrofit.create(TodayImageApi::class.java)

        val response = api.loadTodayImage(clusterGroup, appCode, eventCode)

        val finalResponse = response.body()?.data
        return if (response.isSuccessful && finalResponse != null) {
            // Data is new only when it came over the network and was not a 304
            if (response.raw().networkResponse != null && response.raw().networkResponse?.code != 304) {
                Result.Success(finalResponse)
            } else {
                Result.Cached(finalResponse)
            }
        } else {
            // Covers non-2xx codes and also a 2xx response whose body or data is null.
            Result.Error(HttpException(response))
        }
    }

    private companion object {
        const val TAG = "EventbaseTodayImageService"
    }
}
