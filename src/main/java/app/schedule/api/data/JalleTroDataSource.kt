package app.schedule.api.data

import app.schedule.api.data.model.Session
import io.reactivex.Flowable

/**
 * The sessions the attendee is registered or invited to.
 */
interface JalleTroDataSource {
    fun getJalleTro(): Flowable<List<Session>>
}
