/*
 * Stores recommendations on the device under a source and a list of object types. It has Rx
 * methods to clear, save and read them, and to look up session identifiers by id.
 */
package com.pritelor.library.feature.recommendations.app.data.local

import core.model.ObjectIdentifier
import io.reactivex.Completable
import io.reactivex.Observable
import recommendations.app.data.Recommendation
import recommendations.app.data.RecommendationObjectType

/** The recommendations kept on the device, by provider (source) and object types. */
interface RecommendationsLocalStore {

    /**
     * Unlike the two saves, clearing and reading accept a null source.
     */
    fun clearRecommendations(source: String?, objectTypes: List<RecommendationObjectType>): Completable

    /**
     * The list form emits the saved recommendations as one list.
     */
    fun saveRecommendations(source: String, objectTypes: List<RecommendationObjectType>, recommendations: List<Recommendation>): Observable<List<Recommendation>>

    fun getRecommendations(source: String?, objectTypes: List<RecommendationObjectType>): Observable<Recommendation>

    /**
     * The stream form takes and emits recommendations one at a time.
     */
    fun saveRecommendations(source: String, objectTypes: List<RecommendationObjectType>, recommendations: Observable<Recommendation>): Observable<Recommendation>

    /**
     * Emits a map from each given id string to its ObjectIdentifier.
     */
    fun getSessionObjects(ids: List<String>): Observable<Map<String, ObjectIdentifier>>
}
