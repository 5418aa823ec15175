package app.actions.api.view.error

import app.actions.api.ActionModel
import app.actions.api.ActionViewStyle
import app.actions.api.view.ActionElementViewDefinition

/**
 * The definitions of actions that failed or cannot be taken for their object: the plain
 * definition, with no icon or label to press.
 */
object ErrorViewDefinitions {

    fun createErrorView(action: ActionModel, style: ActionViewStyle): ActionElementViewDefinition =
        ActionElementViewDefinition(action = action, style = style)
}
