/*
 * Passes each schedule stream straight through from the local data source, with no mapping,
 * filtering or caching of its own. The class is open and keeps the data source protected, so a
 * subclass can add streams over the same source.
 */
package app.schedule.data

import app.schedule.api.data.LocalDataSource
import app.schedule.api.data.model.Category
import app.schedule.api.data.model.CategoryLink
import app.schedule.api.data.model.DataExtensionModel
import app.schedule.api.data.model.Session
import core.model.ObjectIdentifier
import io.reactivex.Flowable

/**
 * The [ScheduleRepository] over the event database's [LocalDataSource].
 */
open class LocalScheduleRepository(protected val localDataSource: LocalDataSource) : ScheduleRepository {
    /**
     * Each of these getters calls the data source again on every read rather than keeping one
     * stream.
     */
    override val venueCategories: Flowable<List<Session>> get() = localDataSource.getAllSessions()
    override val categoryLinks: Flowable<List<CategoryLink>> get() = localDataSource.getAllSessionCategoryLinks()
    override val venueLinks: Flowable<List<CategoryLink>> get() = localDataSource.getAllVenueCategoryLinks()
    override val closures: Flowable<List<Category>> get() = localDataSource.getSessionCategories()
    override fun getAllExtraData(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>> =
        localDataSource.getDataExtensions(keys, ids)
}
