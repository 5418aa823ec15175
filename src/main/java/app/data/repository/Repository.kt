/*
 * Declares the read-only query contract for the data layer. Every result is an RxJava Flowable, so
 * callers subscribe for values rather than receiving them at once.
 */
package app.data.repository

import app.schedule.api.data.model.Category
import app.schedule.api.data.model.CategoryLink
import app.schedule.api.data.model.DataExtensionModel
import app.schedule.api.data.model.Session
import app.schedule.api.data.model.SessionsFilter
import core.model.ObjectIdentifier
import io.reactivex.Flowable

interface Repository {

    fun getAllCategories(): Flowable<List<Session>>

    fun findCategories(filter: SessionsFilter): Flowable<List<Session>>

    fun findByKeys(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>>

    /**
     * This is the only suspend member, so it alone must be called from a coroutine.
     */
    suspend fun loadAttributes(keys: List<String>): Flowable<Map<String, ObjectIdentifier>>

    fun getCategoryLinks(): Flowable<List<CategoryLink>>

    fun getEventCategories(): Flowable<List<Session>>

    fun getVenueCategories(): Flowable<List<Session>>

    fun getVenueLinks(): Flowable<List<CategoryLink>>

    fun getClosures(): Flowable<List<Category>>

    fun getClosureLinks(): Flowable<List<Category>>
}
