package app.schedule.api.domain.model

import core.model.ObjectIdentifier

/**
 * A recommended schedule object with the title, subtitle and kind of the match.
 */
data class ScheduleRecommendation(
    val id: ObjectIdentifier,
    val title: String?,
    val subtitle: String?,
    val kind: String?
)
