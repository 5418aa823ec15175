package app.actions.api.view.defaults

import app.actions.api.ActionModel
import app.actions.api.ActionViewStyle
import app.actions.api.view.ActionElementViewDefinition

/**
 * The definition of an action on an object that can't be an interest: nothing to press.
 */
fun ActionModel.createCannotBeInterestedView(style: ActionViewStyle): ActionElementViewDefinition =
    ActionElementViewDefinition(action = this, style = style)
