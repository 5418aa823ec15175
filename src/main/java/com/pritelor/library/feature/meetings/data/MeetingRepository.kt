package com.pritelor.library.feature.meetings.data

import core.model.ObjectIdentifier
import com.pritelor.library.feature.meetings.api.Meeting
import com.pritelor.library.feature.meetings.api.MeetingDataExtension
import i.a.r

interface MeetingRepository {

    /**
     * Meetings and their data extensions, each delivered wrapped in r.
     */
    fun getMeetings(): r<List<Meeting>>

    fun getDataExtensions(ids: List<ObjectIdentifier>): r<List<MeetingDataExtension>>

}
