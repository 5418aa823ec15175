/*
 * Lists the schedule settings a provider must supply, including timezone and flags.
 */
package settings

interface ScheduleConfig {
    val timezone: String
    val sessionStatus: String
    val isHideFilters: Boolean
    val isAgendaForceLogin: Boolean
    val isAgendaGapsVisible: Boolean
    val actionBarLayout: String
}
