package com.app.core.http.client

import android.os.Build
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import core.product.AppInfoProvider
import core.product.eventCode
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * Makes the app's OkHttp clients: [ClientBuilder] sets up an OkHttp builder step by step.
 */
object HttpClientFactory {

    /** Seconds to connect, and to wait for each read and write, unless a caller sets others. */
    private const val TIMEOUT_SECONDS = 30L

    /**
     * Sets up [builder] (a new one unless given): [withDefaults] for the timeouts, [withAppInfo]
     * for the headers that name the app and the selected event; [build] makes the client, or
     * [okHttpBuilder] hands the builder on for more.
     */
    class ClientBuilder @JvmOverloads constructor(
        private val builder: OkHttpClient.Builder = OkHttpClient.Builder()
    ) {

        fun withDefaults(): ClientBuilder {
            builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
            return this
        }

        /** Every request then names the app, the user's language and the selected event. */
        fun withAppInfo(appInfoProvider: AppInfoProvider): ClientBuilder {
            builder.addInterceptor(AppInfoInterceptor(appInfoProvider))
            return this
        }

        fun okHttpBuilder(): OkHttpClient.Builder = builder

        fun build(): OkHttpClient = builder.build()
    }

    /**
     * Sets the app's headers on each request, read at the time of the request: the app and its
     * version, the user's language, and the selected event's id and code where one is selected.
     */
    private class AppInfoInterceptor(private val appInfoProvider: AppInfoProvider) : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val context = Controller.getContext()
            val request = chain.request().newBuilder()
                .header("User-Agent", context.getString(R.string.app_name) + "/"
                        + context.getString(R.string.product_version)
                        + " (Android " + Build.VERSION.RELEASE + ")")
                .header("Accept-Language", Locale.getDefault().toLanguageTag())
            appInfoProvider.getEventId()?.let { request.header("X-EB-AppID", it) }
            appInfoProvider.appInfo().eventCode()?.let { request.header("X-EB-event-code", it) }
            return chain.proceed(request.build())
        }
    }
}
