package com.pritelor.actions.integration.view

import app.actions.api.ActionType
import app.actions.api.ActionViewStyle
import app.actions.api.view.ActionElementViewDefinition

/**
 * Decides which of a row's actions show: of those with something to press, the first
 * [maxVisibleActions] as buttons and the next [maxOverflowActions] in the row's overflow menu; the
 * rest are left out. Tells its listener whether the row is left empty.
 */
open class ActionsLayoutManager(
    private val maxVisibleActions: Int,
    private val maxOverflowActions: Int,
    val style: ActionViewStyle = ActionViewStyle.Small
) {

    /** The visible and overflow actions of a row. */
    data class Layout(val visible: List<ActionElementViewDefinition>, val overflow: List<ActionElementViewDefinition>) {
        val isEmpty: Boolean get() = visible.isEmpty() && overflow.isEmpty()
    }

    private var onEmpty: ((Boolean) -> Unit)? = null

    private var hiddenTypes: Set<ActionType> = emptySet()

    /** [limits] as (visible, overflow); the actions of [hiddenTypes] never show. */
    constructor(limits: Pair<Int, Int>, hiddenTypes: Set<ActionType>) : this(limits.first, limits.second) {
        this.hiddenTypes = hiddenTypes
    }

    /** [listener] gets true when a row is laid out with no action, false otherwise. */
    fun setOnEmptyListener(listener: (Boolean) -> Unit) {
        onEmpty = listener
    }

    open fun layout(definitions: List<ActionElementViewDefinition>): Layout {
        // placeholders, empty and error definitions have nothing to press
        val shown = definitions.filter { it.viewStyle != null && it.action.type !in hiddenTypes }
        val visible = shown.take(maxVisibleActions.coerceAtLeast(0))
        val overflow = shown.drop(visible.size).take(maxOverflowActions.coerceAtLeast(0))
        return Layout(visible, overflow).also { onEmpty?.invoke(it.isEmpty) }
    }
}
