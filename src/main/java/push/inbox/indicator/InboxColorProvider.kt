package push.inbox.indicator

import androidx.annotation.ColorInt

/**
 * Provides abstraction of all [ColorInt] which are needed for styling components
 */
interface InboxColorProvider {

    /**
     * The "unread message" indicator color
     */
    @get:ColorInt
    val indicatorColor: Int
}
