package app.schedule.domain.model

import org.threeten.bp.ZonedDateTime

/**
 * A day of the event; [hasSessions] is false for days with no items or only excluded ones.
 */
interface EventDay {
    val date: ZonedDateTime

    val hasSessions: Boolean

    /** The day's title, where the day has one of its own. */
    val title: String?
        get() = null
}
