/*
 * Builds the view definition for one action in the requested style.
 */
package app.actions.api

import app.actions.api.view.ActionElementViewDefinition

interface ViewDefinitionProvider<T : ActionModel> {

    fun createViewDefinition(action: T, style: ActionViewStyle): ActionElementViewDefinition

}
