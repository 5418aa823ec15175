/*
 * Bundles everything handled for one action type; only the filter may be null.
 */
package app.actions.api

interface ActionProvider<T : ActionModel> {

    val type: ActionType

    val filter: ActionFilter?

    val processor: ActionProcessor<T>

    val loader: ActionLoader<T>

    val takeOver: ActionTakeOverRender<T>

    val viewProvider: ViewDefinitionProvider<T>

}
