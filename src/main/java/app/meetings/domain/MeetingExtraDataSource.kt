package app.meetings.domain

import app.schedule.api.domain.ExtraDataSource
import app.schedule.api.domain.model.ExtraData
import com.pritelor.library.feature.meetings.data.MeetingRepository
import com.pritelor.library.feature.meetings.types.MeetingIdentifierType
import core.model.ObjectIdentifier
import io.reactivex.Observable

/**
 * The meetings' data extensions as schedule extra data: one entry per stored extension, under the
 * meeting's identifier and the extension's key.
 */
open class MeetingExtraDataSource(private val repository: MeetingRepository) : ExtraDataSource {
    override fun getExtraData(ids: List<ObjectIdentifier>): Observable<List<ExtraData>> =
        repository.getDataExtensions(ids).map { extensions ->
            extensions.map { ExtraData(ObjectIdentifier(MeetingIdentifierType.getType(), it.meetingId), it.key, it) }
        }
}
