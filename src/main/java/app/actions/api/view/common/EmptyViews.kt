package app.actions.api.view.common

import app.actions.api.ActionModel
import app.actions.api.ActionViewStyle
import app.actions.api.view.ActionElementViewDefinition

/**
 * The definition of an action that has nothing to offer for its object: the plain definition,
 * with no icon or label.
 */
fun createEmptyView(action: ActionModel, style: ActionViewStyle): ActionElementViewDefinition =
    ActionElementViewDefinition(action = action, style = style)
