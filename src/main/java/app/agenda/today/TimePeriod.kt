/*
 * Three periods of the day; each TodayGreeting carries one of them.
 */
package app.agenda.today

enum class TimePeriod {
    Morning, Afternoon, Evening
}
