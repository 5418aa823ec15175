/*
 * Builds view definitions for actions in standard, progress and placeholder forms, and only the
 * standard form needs a Context. A single app-wide instance is kept in the companion object and
 * must be assigned before anything calls create().
 */
package app.actions.api.view

import android.content.Context
import app.actions.api.ActionModel
import app.actions.api.ActionViewStyle

interface ViewDefinitionFactory {

    companion object {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException, so
         * create() fails until the app sets it.
         */
        lateinit var factory: ViewDefinitionFactory

        /** The app's factory, as some providers ask for it. */
        fun create(): ViewDefinitionFactory = factory
    }

    fun standard(context: Context, action: ActionModel, actionViewStyle: ActionViewStyle, viewDefinitionStyle: ViewDefinitionStyle): ActionElementViewDefinition

    fun progress(action: ActionModel, actionViewStyle: ActionViewStyle, viewDefinitionStyle: ViewDefinitionStyle): ActionElementViewDefinition

    /**
     * Unlike the other two, this takes only the action view style and no ViewDefinitionStyle.
     */
    fun placeholder(action: ActionModel, style: ActionViewStyle): ActionElementViewDefinition

    /** [standard], [progress] and [placeholder] under the names some providers call them. */
    fun createView(context: Context, action: ActionModel, actionViewStyle: ActionViewStyle, viewDefinitionStyle: ViewDefinitionStyle) =
        standard(context, action, actionViewStyle, viewDefinitionStyle)

    fun createProgressView(action: ActionModel, actionViewStyle: ActionViewStyle, viewDefinitionStyle: ViewDefinitionStyle) =
        progress(action, actionViewStyle, viewDefinitionStyle)

    fun createPlaceholderView(action: ActionModel, style: ActionViewStyle) = placeholder(action, style)
}
