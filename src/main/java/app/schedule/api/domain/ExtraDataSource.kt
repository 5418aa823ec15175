package app.schedule.api.domain

import app.schedule.api.domain.model.ExtraData
import core.model.ObjectIdentifier
import io.reactivex.Observable

/**
 * Supplies extra data for the given objects.
 */
interface ExtraDataSource {
    fun getExtraData(ids: List<ObjectIdentifier>): Observable<List<ExtraData>>
}
