package app.schedule.api.domain.model

/**
 * The kind of a schedule page; [Standard] holds the kinds the app itself shows.
 */
interface PageType {
    /**
     * The whole schedule, and the attendee's own agenda.
     */
    enum class Standard : PageType {
        SCHEDULE,
        MY_AGENDA
    }
}
