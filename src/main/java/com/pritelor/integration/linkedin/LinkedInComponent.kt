package com.pritelor.integration.linkedin

import android.content.Context
import com.github.scribejava.core.builder.ServiceBuilder
import com.github.scribejava.core.builder.api.DefaultApi20
import com.github.scribejava.core.oauth.OAuth20Service
import com.pritelor.integration.linkedin.auth.LinkedInAuthenticator
import com.pritelor.integration.linkedin.data.DefaultLinkedInV2Service
import com.pritelor.integration.linkedin.data.LinkedInService
import com.pritelor.integration.linkedin.data.auth.LinkedInOAuthSettings
import com.pritelor.integration.linkedin.data.model.Person
import com.pritelor.integration.linkedin.domain.ImportPhotoUseCase
import com.pritelor.integration.linkedin.domain.ImportProfileUseCase
import com.selbero.azimov.Settings
import core.AppComponent
import core.product.Product

/**
 * The LinkedIn integration's parts: the OAuth 2 service (LinkedIn's authorization server, or the
 * one the AUTH_linkedin_base_url setting names), the signed-in member's account, the profile API and
 * the import use cases built on them.
 */
class LinkedInComponent(private val context: Context, private val product: Product) : AppComponent {

    private val config = LinkedInConfig()
    private val settings = LinkedInOAuthSettings(config)
    private val accountManager by lazy { AccountManager(context) }
    private val loginManager by lazy { LoginManager(accountManager, oAuthService()) }
    private val service: LinkedInService by lazy {
        DefaultLinkedInV2Service(config, oAuthService(), loginManager, accountManager, baseUrl = apiBaseUrl())
    }

    /** The OAuth 2 service for the app's LinkedIn key, secret, callback and scopes. */
    fun oAuthService(): OAuth20Service = ServiceBuilder(settings.clientId())
        .apiSecret(settings.clientSecret())
        .callback(settings.callbackUrl())
        .defaultScope(settings.scope())
        .build(Api(oAuthBaseUrl()))

    /** The profile API: reads the member a token was issued for. */
    fun api(): Api = Api(oAuthBaseUrl())

    /** Where the signed-in member's tokens are kept. */
    fun accountStore(): AccountManager = accountManager

    /** The member's LinkedIn session. */
    fun loginManager(): LoginManager = loginManager

    /** Same as [loginManager]: the session a failed sign-in disconnects. */
    fun session(): LoginManager = loginManager

    /** The texts the sign-in shows. */
    fun strings(): LinkedInOAuthSettings = settings

    /** The LinkedIn sign-in that an attendee API defers to. */
    fun authenticator(): LinkedInAuthenticator = LinkedInAuthenticator(this)

    /** The API that posts the member's shares. */
    fun shareApi(): LinkedInService = service

    fun importProfileUseCase(): ImportProfileUseCase = ImportProfileUseCase(service, config)

    fun importPhotoUseCase(): ImportPhotoUseCase = ImportPhotoUseCase(service)

    private fun oAuthBaseUrl() = Settings.getString("AUTH_linkedin_base_url")?.trimEnd('/') ?: "https://www.linkedin.com"

    private fun apiBaseUrl() = Settings.getString("AUTH_linkedin_base_url")?.trimEnd('/')?.plus("/") ?: "https://api.linkedin.com/"

    /** LinkedIn's OAuth 2 endpoints under a base url; also reads the member a token belongs to. */
    inner class Api(private val baseUrl: String) : DefaultApi20() {

        override fun getAccessTokenEndpoint() = "$baseUrl/oauth/v2/accessToken"

        override fun getAuthorizationBaseUrl() = "$baseUrl/oauth/v2/authorization"

        /** The member (with the email address) that the access token was issued for, read when executed. */
        fun currentPerson(accessToken: String): Request = Request(accessToken)

        inner class Request(private val accessToken: String) {
            fun execute(): Person = service.getUserId(accessToken).blockingGet()
        }
    }
}
