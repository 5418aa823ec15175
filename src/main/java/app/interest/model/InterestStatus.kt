package app.interest.model

/**
 * Locked still counts as interested. CannotBeInterested replaces the whole action view.
 */
enum class InterestStatus {
    /**
     * Interest with specified object
     */
    Interested,

    /**
     * No interest with specified object
     */
    NotInterested,

    /**
     * Interest cannot be declared on this object
     */
    Locked,

    /**
     * Interest cannot be declared on this object, and should not be shown in any
     * action specific ui.
     */
    CannotBeInterested,
}
