package com.pritelor.proxy.retrofit

import core.product.AppInfoProvider
import core.product.Product
import core.product.eventCode
import app.settings.proxy.ProxyConfig
import com.pritelor.proxy.data.ProxyClientBuilder
import com.selbero.azimov.services.SyncSession
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Encapsulates initialization of [ProxyApi].
 */
open class ProxyApiServiceProvider(
  private val proxyConfig: ProxyConfig = ProxyConfig(),
  private val appInfoProvider: AppInfoProvider = Product.getInstance().getAppComponent(AppInfoProvider::class),
  private val excludeErrorHandling: Boolean = false
) {
  /**
   * HTTP client, created lazily and cached internally.
   */
  protected open val okHttpClient: OkHttpClient by lazy {
    // With excludeErrorHandling set, the builder's default interceptor is left off. The client is
    // built once and shared by every Retrofit this provider creates.
    ProxyClientBuilder().apply { if (excludeErrorHandling) withoutDefaultInterceptor() }.build()
  }

  /**
   * Error response parser, created lazily and cached internally.
   */
  open val errorResponseParser: ErrorResponseParser by lazy {
    // This reads the retrofit getter, which builds a new Retrofit. Because this is lazy, that
    // first instance is kept for the parser's whole lifetime.
    DefaultErrorResponseParser(retrofit)
  }

  /**
   * Returns meta information used by API service.
   */
  open fun getConfigInfo(): ProxyApiConfigInfo =
    ProxyApiConfigInfo(
      version = proxyConfig.apiVersion,
      eventCode = proxyConfig.eventCode?.takeIf { it.isNotEmpty() }
        ?: appInfoProvider.appInfo().eventCode()
        ?: throw ProxyConfigurationException("eventCode is empty"),
      ssoId = ssoId,
      ssoToken = ssoToken
    )

  /**
   * Creates new Retrofit on every access.
   */
  protected open val retrofit: Retrofit
    get() = Retrofit.Builder()
      .apply {
        // Every Retrofit gets the same cached client, so new services do not build another
        // OkHttpClient.
        client(okHttpClient)
        // Retrofit rejects a host that is not a valid URL or whose path does not end in '/'.
        // Neither problem shows up until the first retrofit access.
        baseUrl(proxyConfig.host)
        addConverterFactory(MoshiConverterFactory.create())
      }
      .build()

  /**
   * External user id of the current session.
   */
  protected open val ssoId: String
    get() = SyncSession.getExternalUserId()

  /**
   * External token of the current session.
   */
  protected open val ssoToken: String
    get() = SyncSession.getExternalToken()

  /**
   * Returns true when all credential information is available, false otherwise.
   */
  open fun isAuthenticated(): Boolean = ssoId.isNotEmpty() && ssoToken.isNotEmpty()

  /**
   * Creates new instance of [ProxyApi].
   */
  internal open fun createService(): ProxyApiService = retrofit.create(ProxyApiService::class.java)

  companion object
}
