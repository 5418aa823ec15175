package app.actions.api.view

import app.actions.api.ActionModel
import app.actions.api.ActionViewStyle

/**
 * What an action's button shows: the action it stands for, at the requested style.
 */
data class ActionElementViewDefinition(val action: ActionModel, val style: ActionViewStyle)
