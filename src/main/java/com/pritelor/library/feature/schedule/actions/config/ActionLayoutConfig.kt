package com.pritelor.library.feature.schedule.actions.config

/**
 * How a card's action row is laid out: [layout] gives how many actions show as buttons and how
 * many in the overflow menu.
 */
open class ActionLayoutConfig(
    private val maxVisibleActions: Int = 2,
    private val maxOverflowActions: Int = 0
) {
    open fun layout(): Pair<Int, Int> = maxVisibleActions to maxOverflowActions
}
