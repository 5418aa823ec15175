/*
 * Declares a Retrofit POST that sends a JSON magic-link request along with a reCAPTCHA token
 * header.
 */
package app.remote

import app.auth.data.model.MagicLinkRequest
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface MagicLinkApi {

    /**
     * The body type is Void, so callers get only the HTTP status and headers.
     */
    @POST("v4/public/attendees/magic-link")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun requestMagicLink(
        @Body body: MagicLinkRequest,
        @Header("g-recaptcha-response") recaptchaToken:String
    ): Single<Response<Void>>
}
