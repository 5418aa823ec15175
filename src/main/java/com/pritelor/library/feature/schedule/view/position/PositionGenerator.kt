package com.pritelor.library.feature.schedule.view.position

import com.pritelor.library.feature.schedule.view.model.ScheduleData

/** Gives the id of the row a page should be positioned at, given the pending position update. */
interface PositionGenerator {
    fun createPositionId(entry: ScheduleData.Entry, positionUpdate: PositionUpdate?): Any?
}
