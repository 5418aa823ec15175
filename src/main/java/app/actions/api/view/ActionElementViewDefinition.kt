package app.actions.api.view

import app.actions.api.ActionModel
import app.actions.api.ActionViewStyle

/**
 * What an action's button shows: the action it stands for, at the requested style. [viewStyle]
 * (icon, label, colors) is null for an action with nothing to press (placeholder, empty, error);
 * [inProgress] shows it busy.
 */
data class ActionElementViewDefinition(
    val action: ActionModel,
    val style: ActionViewStyle,
    val viewStyle: ViewDefinitionStyle? = null,
    val inProgress: Boolean = false
)
