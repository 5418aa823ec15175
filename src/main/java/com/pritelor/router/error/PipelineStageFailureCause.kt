package com.pritelor.router.error

/**
 * Why a stage of the deep-link routing failed. The router reports it as the cause of the error in
 * a failed route result, so callers can tell the reasons apart.
 */
sealed class PipelineStageFailureCause(message: String) : Throwable(message) {

    /**
     * The link names an event that exists but is not active (not opened yet, or closed).
     *
     * @property eventId the id of the event in the link
     */
    class EventIsNotActive(val eventId: String) :
        PipelineStageFailureCause("Event $eventId is not active")
}
