package recommendations.app.data

import core.model.ObjectIdentifier
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The recommendations of a provider ([source], null or blank: the default one) for object types:
 * the server's (kept on the device as they come), the ones kept on the device, or both in turn;
 * hiding some for good; and the session objects of ids.
 */
interface RecommendationsRepository {

    fun getRecommendationsRemote(source: String?, objectTypes: List<RecommendationObjectType>): Observable<List<Recommendation>>

    fun getRecommendations(source: String?, objectTypes: List<RecommendationObjectType>): Observable<List<Recommendation>>

    fun hideRecommendations(recommendations: List<Recommendation>): Completable

    fun getRecommendationsLocal(source: String?, objectTypes: List<RecommendationObjectType>): Observable<List<Recommendation>>

    fun getSessionObjects(ids: List<String>): Observable<Map<String, ObjectIdentifier>>
}
