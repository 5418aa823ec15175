/*
 * Supplies recommendations from a local store and from remote providers, and drops any whose
 * objectId the user has hidden. Hidden ids live in a string set read from the first preferences
 * object. hideRecommendations adds to that set, and both read paths filter against it. The remote
 * path fetches from the registry, maps each API item to a Recommendation and saves the stream
 * locally while also collecting it. getRecommendations emits the local list first and then the
 * remote list.
 */
package recommendations.app.data

import core.model.ObjectIdentifier
import com.pritelor.library.feature.recommendations.app.data.local.RecommendationsLocalStore
import com.pritelor.library.feature.recommendations.app.data.remote.ApiRecommendation
import com.pritelor.library.feature.recommendations.app.data.remote.RecommendationsApiRegistry
import com.selbero.azimov.contract.PrefStore as Preference
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Function

class DefaultRecommendationsRepository constructor(
        private val recommendationsApiRegistry: RecommendationsApiRegistry,
        private val recommendationsLocalStore: RecommendationsLocalStore,
        private val preference: Observable<Preference>
) : RecommendationsRepository {

    /**
     * Returns the stored hidden-id set, or a new empty set when none is saved.
     */
    private object DeletedMatchesExtractor : Function<Preference, Set<String>> {
        override fun apply(preference: Preference): Set<String> {
            return preference.getStringSet(DELETED_MATCHES, HashSet())
        }
    }

    private object LocalDeletedMatchesExtractor : Function<Preference, Set<String>> {
        override fun apply(preference: Preference): Set<String> {
            return preference.getStringSet(DELETED_MATCHES, HashSet())
        }
    }

    private object RemoteToRecommendationMapper : Function<ApiRecommendation, Recommendation> {
        override fun apply(remote: ApiRecommendation): Recommendation {
            // A null serial array becomes an empty list, so recommendationIds is never null.
            return Recommendation(remote.objectId, remote.objectType, remote.recommendationType,
                    remote.recommendationPhrase, remote.recommendationSerials?.toList() ?: emptyList())
        }
    }

    private object RemoteItemsToObservable : Function<List<ApiRecommendation>, Observable<ApiRecommendation>> {
        override fun apply(items: List<ApiRecommendation>): Observable<ApiRecommendation> {
            return Observable.fromIterable(items)
        }
    }

    override fun getRecommendationsRemote(source: String?,
                                          objectTypes: List<RecommendationObjectType>): Observable<List<Recommendation>> {

        // Only the first preferences value is read, so later preference emissions do not fetch
        // again.
        return preference.firstElement().toObservable()
                .map(DeletedMatchesExtractor)
                .flatMap { hiddenMatches ->
                    // A missing or blank source falls back to the default provider
                    val provider = source.takeUnless { it.isNullOrBlank() } ?: "eventbase"
                    return@flatMap recommendationsApiRegistry.fetchRecommendations(provider, objectTypes)
                            .toObservable()
                            .flatMap(RemoteItemsToObservable)
                            .map(RemoteToRecommendationMapper)
                            .filter { hiddenMatches.contains(it.objectId).not() }
                            .share()
                            .let { remote ->
                                val localObservable = recommendationsLocalStore.saveRecommendations(provider, objectTypes, remote)
                                        .ignoreElements()
                                        .toObservable<Recommendation>()

                                // ignoreElements makes the local save emit no items, so the list
                                // holds only the remote recommendations. mergeDelayError still
                                // passes the remote items when saving fails, and reports that
                                // error after both sides finish.
                                Observable.mergeDelayError(remote, localObservable)
                            }
                            .asList()
                }

    }

    override fun getRecommendations(source: String?, objectTypes: List<RecommendationObjectType>): Observable<List<Recommendation>> {
        val concatList : List<Observable<List<Recommendation>>> = listOf(
                getRecommendationsLocal(source, objectTypes),
                getRecommendationsRemote(source, objectTypes)
        )

        // The remote fetch is subscribed only after the local list completes, so callers get two
        // lists, local then remote. An error in either side is held back until the other has run.
        return Observable.concatDelayError(concatList)
    }

    override fun hideRecommendations(recommendations: List<Recommendation>): Completable {
        return preference.firstElement()
                .flatMapCompletable { prefs ->
                    val matches = prefs.getStringSet(DELETED_MATCHES, HashSet())
                    // Each hidden objectId is added to the stored set, so ids already hidden are
                    // not duplicated.
                    recommendations.map { it.objectId }.forEach { (matches as MutableSet<String>).add(it) }
                    prefs.putStringSet(DELETED_MATCHES, matches)
                    Completable.complete()
                }
    }

    override fun getRecommendationsLocal(source: String?,
                                         objectTypes: List<RecommendationObjectType>): Observable<List<Recommendation>> {

        // Unlike the remote path, source reaches the store unchanged, even when it is null or
        // blank.
        return preference.firstElement().toObservable()
                .map(LocalDeletedMatchesExtractor)
                .flatMap { hiddenMatches ->
                    recommendationsLocalStore.getRecommendations(source, objectTypes)
                            .filter { hiddenMatches.contains(it.objectId).not() }
                            .asList()
                }

    }

    override fun getSessionObjects(ids: List<String>): Observable<Map<String, ObjectIdentifier>> {
        return recommendationsLocalStore.getSessionObjects(ids)
    }

    /**
     * Emits one list once the source completes; a source with no items gives an empty list.
     */
    private fun <T> Observable<T>.asList(): Observable<List<T>> = toList().toObservable()

    companion object {
        // Preference key for the hidden objectId set that both the read paths and the hide path
        // use.
        private val DELETED_MATCHES = "deleted_matches"
    }

}
