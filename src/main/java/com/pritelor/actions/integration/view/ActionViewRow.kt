package com.pritelor.actions.integration.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import app.actions.api.Action
import app.actions.api.ActionType
import com.selbero.azimov.R

/**
 * A row of action buttons (the actions of a session's row or details): each action drawn by its
 * provider's definition through the [ActionViewRecycler], the [ActionsLayoutManager] choosing which
 * show as buttons and which go under the overflow button; a press goes to the click callback.
 */
open class ActionViewRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var recycler: ActionViewRecycler? = null
    private var onAction: ((Action) -> Unit)? = null
    private var actions: Map<ActionType, Action> = emptyMap()

    /** Chooses the buttons; without one, every action with something to press shows. */
    var layoutManager: ActionsLayoutManager? = null
        set(value) {
            field = value
            render()
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setRecycler(recycler: ActionViewRecycler) {
        this.recycler = recycler
        render()
    }

    fun setActionOnClick(onClick: (Action) -> Unit) {
        onAction = onClick
    }

    /** Shows [actions] (one per type), replacing those shown. */
    fun setActions(actions: Map<ActionType, Action>) {
        this.actions = actions
        render()
    }

    /** The action of one type changed (pressed, loaded): shown in its place. */
    fun updateAction(action: Action) = setActions(actions + (action.type to action))

    private fun render() {
        val recycler = recycler ?: return
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<TextView>().forEach { recycler.recycle(it) }
        removeAllViews()
        val manager = layoutManager ?: ActionsLayoutManager(Int.MAX_VALUE, 0)
        val layout = manager.layout(actions.values.map { recycler.factory.define(it, manager.style) })
        layout.visible.forEach { definition ->
            val button = recycler.obtain(this)
            recycler.factory.bind(button, definition)
            button.setOnClickListener { onAction?.invoke(definition.action) }
            addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        if (layout.overflow.isNotEmpty()) {
            val more = recycler.obtain(this)
            more.setCompoundDrawables(null, null, null, null)
            more.text = context.getString(R.string.action_overflow)
            more.contentDescription = more.text
            more.isEnabled = true
            more.alpha = 1f
            more.setOnClickListener { anchor ->
                val menu = PopupMenu(context, anchor)
                layout.overflow.forEachIndexed { index, definition ->
                    menu.menu.add(0, index, index, definition.viewStyle?.label)
                        .isEnabled = definition.viewStyle?.enabled == true && !definition.inProgress
                }
                menu.setOnMenuItemClickListener { item -> onAction?.invoke(layout.overflow[item.itemId].action); true }
                menu.show()
            }
            addView(more, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
