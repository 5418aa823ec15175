/*
 * Extensions that look up the provider registered for an action's type and use it to build the
 * action's view definition or to take over its rendering.
 */
package app.actions

import android.app.Activity
import app.actions.api.ActionModel
import app.actions.api.ActionProviderRegistry
import app.actions.api.ActionTakeOverRender
import app.actions.api.ActionViewStyle
import app.actions.api.ViewDefinitionProvider
import app.actions.api.view.ActionElementViewDefinition

/**
 * Without a provider for the type, this falls back to a plain ActionElementViewDefinition of the
 * action and style.
 */
@Suppress("UNCHECKED_CAST")
fun ActionProviderRegistry.createViewDefinition(style: ActionViewStyle, action: ActionModel): ActionElementViewDefinition =
    findProvider(action.type)?.let { (it.viewProvider as? ViewDefinitionProvider<ActionModel>)?.createViewDefinition(action, style) }
        ?: ActionElementViewDefinition(action = action, style = style)

@Suppress("UNCHECKED_CAST")
fun ActionProviderRegistry.canTakeOver(action: ActionModel): Boolean =
    (findProvider(action.type)?.takeOver as? ActionTakeOverRender<ActionModel>)?.canRender(action) ?: false

/**
 * Returns canRender's answer and calls render only when that answer is true; returns false if no
 * provider matches.
 */
@Suppress("UNCHECKED_CAST")
fun ActionProviderRegistry.takeOverIfPossible(activity: Activity, action: ActionModel, callback: (ActionModel) -> Unit): Boolean =
    (findProvider(action.type)?.takeOver as? ActionTakeOverRender<ActionModel>)?.let { takeOver ->
        takeOver.canRender(action).also {
            if (it) {
                takeOver.render(activity, action, callback)
            }
        }
    } ?: false
