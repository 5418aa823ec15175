package app.schedule.data

import app.schedule.api.data.model.Category
import app.schedule.api.data.model.CategoryLink
import app.schedule.api.data.model.DataExtensionModel
import app.schedule.api.data.model.Session
import core.model.ObjectIdentifier
import io.reactivex.Flowable

/**
 * The schedule's data as streams that re-emit when the event database changes.
 */
interface ScheduleRepository {
    /** The sessions of the schedule. */
    val venueCategories: Flowable<List<Session>>

    /** Session category links, keyed by session. */
    val categoryLinks: Flowable<List<CategoryLink>>

    /** Venue category links, keyed by session. */
    val venueLinks: Flowable<List<CategoryLink>>

    /** The session categories. */
    val closures: Flowable<List<Category>>

    /** The data extension rows under [keys] for the objects [ids]. */
    fun getAllExtraData(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>>
}
