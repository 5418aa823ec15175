package com.pritelor.analytics2.data

import core.user.User

/**
 * An analytics platform the app reports to (Segment, Adobe...): the analytics manager hands each
 * of them the app's events, screen views and who the user is.
 */
interface AnalyticsService {

    /** Starts reporting (analytics was allowed). */
    fun enable()

    /** Stops reporting (analytics was turned off). */
    fun disable()

    /** Forgets the user (signed out). */
    fun reset()

    fun group(group: Group?)

    fun identify(user: User?)

    fun alias(user: User)

    fun track(event: Event)

    fun screen(screen: Screen)
}
