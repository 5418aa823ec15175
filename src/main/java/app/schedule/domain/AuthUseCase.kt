package app.schedule.domain

/** The attendee's login state for the schedule and Today screens ([AttendeeAuthStatusSource]). */
typealias AuthUseCase = ScheduleItemsProvider
