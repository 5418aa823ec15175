/*
 * Decides whether an action can be rendered in an Activity; render does nothing by default.
 */
package app.actions.api

import android.app.Activity

interface ActionTakeOverRender<T : ActionModel> {

    fun canRender(action: T): Boolean

    fun render(activity: Activity, action: T, callback: (T) -> Unit) {
    }

}
