/*
 * Gives each SessionItem its extra data from the map, while other items pass through as they are.
 */
package app.schedule.domain

import app.schedule.api.domain.model.TemporalScheduleItem
import app.schedule.domain.model.SessionItem
import core.model.ObjectIdentifier

internal object ExtraDataMerger {
    fun merge(sessions: List<TemporalScheduleItem>, extraDataMap: Map<ObjectIdentifier, Map<String, Any>>): List<TemporalScheduleItem> {
        // With an empty map, the same list is returned untouched.
        if (extraDataMap.isNotEmpty()) {
            return sessions
                    .map {
                        when (it) {
                            is SessionItem -> {
                                val withData = extraDataMap[it.id]

                                val sessionItem = it.withExtraData(withData?.toMutableMap())
                                // A result that is not a TemporalScheduleItem falls back to the
                                // original item.
                                sessionItem as? TemporalScheduleItem ?: it
                            }

                            else -> it
                        }
                    }
        }

        return sessions
    }
}
