package app.actions.api.view

import android.content.Context
import app.actions.api.ActionModel
import app.actions.api.ActionViewStyle

/**
 * The app's [ViewDefinitionFactory] (set as [ViewDefinitionFactory.factory] by the ActionComponent):
 * a pressable button with the icon and label, the same button busy, or a placeholder with none.
 */
class DefaultViewDefinitionFactory : ViewDefinitionFactory {

    override fun standard(context: Context, action: ActionModel, actionViewStyle: ActionViewStyle, viewDefinitionStyle: ViewDefinitionStyle) =
        ActionElementViewDefinition(action, actionViewStyle, viewDefinitionStyle)

    override fun progress(action: ActionModel, actionViewStyle: ActionViewStyle, viewDefinitionStyle: ViewDefinitionStyle) =
        ActionElementViewDefinition(action, actionViewStyle, viewDefinitionStyle.copy(enabled = false), inProgress = true)

    override fun placeholder(action: ActionModel, style: ActionViewStyle) =
        ActionElementViewDefinition(action, style)
}
