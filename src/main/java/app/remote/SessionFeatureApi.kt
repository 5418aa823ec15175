/*
 * Declares a Retrofit GET for one session feature, addressed by four path segments.
 */
package app.remote

import app.remote.model.SessionFeatureResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface SessionFeatureApi {

    /**
     * The sessionId argument fills the {feature} segment. lastHash goes out as If-None-Match, so
     * the server can answer not modified when its tag matches.
     */
    @GET("v1/{cluster}/{appcode}/{event}/{feature}")
    fun fetchSessionFeature(
            @Path("cluster") cluster: String,
            @Path(value = "appcode") appcode: String,
            @Path(value = "event") eventId: String,
            @Path(value = "feature") sessionId: String,
            @Header("If-None-Match") lastHash:String
    ) : Single<Response<SessionFeatureResponse>>

}
