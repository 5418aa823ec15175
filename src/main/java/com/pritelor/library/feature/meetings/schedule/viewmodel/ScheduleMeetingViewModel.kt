/*
 * Represents a meeting entry in a schedule list and reports how another schedule item differs from
 * it. The diff method compares properties one by one and collects those that changed, so a caller
 * can update only what changed. The actions map is always empty here. The id is never compared.
 */
package com.pritelor.library.feature.meetings.schedule.viewmodel

import app.actions.api.Action
import app.actions.api.ActionType
import core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.view.model.ScheduleItem
import schedule.meeting.viewmodel.MeetingViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel
import org.threeten.bp.ZonedDateTime as t

data class ScheduleMeetingViewModel(override val id: ObjectIdentifier,
	                                override val title: String,
	                                override val timeStart: t?,
	                                override val timeStop: t?,
	                                override val venue: String?,
	                                override val section: ScheduleSectionViewModel,
	                                override val extraData: Map<String, Any>?) : MeetingViewModel {

	/**
	 * Because this is always empty, the diff reports "actions" whenever the other meeting has any
	 * actions.
	 */
	override val actions: Map<ActionType, Action> = emptyMap()

	/**
	 * The values in the result come from the other item and are keyed by property name. For
	 * example, if only the venue changed from "A" to "B", the result is {venue=B}.
	 */
	override fun diff(item: ScheduleItem): Map<String, Any?>? {
		// Items that are not meetings cannot be compared, so the method gives null instead of a
		// diff.
		if (item !is MeetingViewModel) {
			return null
		} else {
			val diff = mutableMapOf<String, Any?>()
			if (title != item.title)
				diff += Pair("title", item.title)

			if (timeStart != item.timeStart)
				diff += Pair("timeStart", item.timeStart)

			if (timeStop != item.timeStop)
				diff += Pair("timeStop", item.timeStop)

			if (venue != item.venue)
				diff += Pair("venue", item.venue)

			// The section is compared with equals, so any change inside the section view model
			// makes this entry appear in the diff.
			if (section != item.section)
				diff += Pair("section", item.section)

			if (actions != item.actions)
				diff += Pair("actions", item.actions)

			if (day != item.day)
				diff += Pair("day", item.day)

			if (extraData != item.extraData)
				diff += Pair("extraData", item.extraData)

			// An empty map becomes null, so null means either nothing changed or the item could
			// not be compared.
			return if (diff.isNotEmpty()) diff else null
		}
	}

}
