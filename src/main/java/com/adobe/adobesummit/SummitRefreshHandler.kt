/*
 * Checks whether the stored external access token has expired and exchanges the stored refresh
 * token for a new one. refresh() saves the new tokens on the attendee API, then authorizes with
 * the id_token read from the raw response. The Single succeeds with the token only if that
 * authorization reports true; otherwise it fails and logs out. Each instance builds its own OAuth
 * service from the same settings.
 */
package com.adobe.adobesummit

import android.content.Context
import com.pritelor.oauth.OAuthServiceFactory
import com.pritelor.oauth.settings.OAuthSettings
import app.auth.okta.OktaAuthSettings
import com.pritelor.okta.OktaOAuth20Service
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.model.OAuth2AccessTokenErrorResponse
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.SyncSession
import io.reactivex.Single
import org.json.JSONObject
import java.util.UUID

class SummitRefreshHandler(
    context: Context,
    val attendeeApi: SummitOAuthAttendeeApi = SummitOAuthAttendeeApi(OktaAuthSettings(), context)
) {
    private val settings: OAuthSettings = OktaAuthSettings()
    /**
     * The random UUID gives each handler instance its own state value.
     */
    private val oauthService: OktaOAuth20Service = OktaOAuth20Service(
        OAuthServiceFactory(settings),
        settings.clientId,
        settings.clientSecret,
        settings.callbackUrl,
        settings.scope(),
        UUID.randomUUID().toString(),
        settings.responseType,
        null,
        null,
        null
    )

    fun oauthAccessTokenExpired(): Boolean {
        val attendeeApiInstance = AttendeeApi.getInstance()
        // Only an authenticated user can count as expired. With expiry 5000 ms and now 5000 ms the
        // check is true, because equality counts as expired.
        return attendeeApiInstance.isAuthenticated && SyncSession.getExternalTokenExpires() <= System.currentTimeMillis()
    }

    fun refresh(): Single<OAuth2AccessToken> {
        return Single.create { d ->
            try {
                // Runs synchronously inside create, on whatever thread subscribes.
                val token: OAuth2AccessToken = oauthService.refreshAccessToken(SyncSession.getExternalRefreshToken())
                val json = JSONObject(token.rawResponse)
                val idToken = json.getString("id_token")
                // Tokens are saved before the authorization result is known; a failed
                // authorization then logs out.
                attendeeApi.setTokensOnRefresh(token)
                // Only success == true completes the Single; false or null errors it, when the
                // subscriber is still attached, and logs out either way.
                attendeeApi.summitAuthorizeInProxyAPI("", idToken) {success: Boolean? -> if (success == true) {d.onSuccess(token)} else {if (!d.isDisposed) d.onError(Exception("Eventbase authentication failed")); attendeeApi.logout()}}
            } catch (e: OAuth2AccessTokenErrorResponse) {
                // The disposal check avoids emitting to a subscriber that has gone; the logout
                // below runs regardless.
                if (!d.isDisposed) d.onError(Exception(e.message))
                attendeeApi.logout()
            }
        }
    }
}
