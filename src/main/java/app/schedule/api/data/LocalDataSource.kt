package app.schedule.api.data

import app.schedule.api.data.model.Category
import app.schedule.api.data.model.CategoryLink
import app.schedule.api.data.model.DataExtensionModel
import app.schedule.api.data.model.Session
import app.schedule.api.data.model.SessionsFilter
import core.model.ObjectIdentifier
import io.reactivex.Flowable

/**
 * Schedule data read from the event database; every query re-emits when the database changes.
 */
interface LocalDataSource {
    fun getAllSessions(): Flowable<List<Session>>

    fun getPrivateSessions(): Flowable<List<Session>>

    fun getFilteredSessions(filter: SessionsFilter): Flowable<List<Session>>

    fun getDataExtensions(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>>

    /**
     * Maps each given session serial to its typed object identifier.
     */
    suspend fun getSessionObjects(ids: List<String>): Flowable<Map<String, ObjectIdentifier>>

    fun getSessionCategories(): Flowable<List<Category>>

    fun getAllSessionCategoryLinks(): Flowable<List<CategoryLink>>

    fun getVenueCategories(): Flowable<List<Category>>

    fun getAllVenueCategoryLinks(): Flowable<List<CategoryLink>>
}
