package app.actions.api.view

import android.content.Context
import app.actions.api.ActionModel
import app.actions.api.ActionViewStyle

interface ViewDefinitionFactory {

    /**
     * Must be assigned before first use. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var factory: ViewDefinitionFactory
    }

    fun standard(context: Context, action: ActionModel, actionViewStyle: ActionViewStyle, viewDefinitionStyle: ViewDefinitionStyle): ActionElementViewDefinition

    fun progress(action: ActionModel, actionViewStyle: ActionViewStyle, viewDefinitionStyle: ViewDefinitionStyle): ActionElementViewDefinition

    /**
     * Takes no Context or ViewDefinitionStyle, unlike standard.
     */
    fun placeholder(action: ActionModel, style: ActionViewStyle): ActionElementViewDefinition

}
