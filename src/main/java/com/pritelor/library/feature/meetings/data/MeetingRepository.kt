/*
 * Exposes meetings and their data extensions as RxJava Observables, so callers subscribe to
 * receive each list instead of getting it returned directly.
 */
package com.pritelor.library.feature.meetings.data

import core.model.ObjectIdentifier
import com.pritelor.library.feature.meetings.api.Meeting
import com.pritelor.library.feature.meetings.api.MeetingDataExtension
import io.reactivex.Observable

interface MeetingRepository {

    fun getMeetings(): Observable<List<Meeting>>

    fun getDataExtensions(ids: List<ObjectIdentifier>): Observable<List<MeetingDataExtension>>

}
