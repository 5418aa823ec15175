package app.actions

import app.actions.api.ActionProviderRegistry
import app.actions.api.view.ActionResources
import app.actions.api.view.DefaultActionResources
import app.actions.api.view.DefaultViewDefinitionFactory
import app.actions.api.view.ViewDefinitionFactory
import com.pritelor.actions.integration.view.ActionViewFactory
import core.AppComponent

/**
 * Holds the action registry, where feature modules register their action providers (share,
 * registration, reminders...) when they are set up.
 */
open class ActionComponent : AppComponent {

    val actionRegistry: ActionProviderRegistry = ActionProviderRegistry()

    /** The action buttons' sizes and colors. */
    open val actionResources: ActionResources = DefaultActionResources()

    /** Makes the action rows' buttons from the registered providers' definitions. */
    open fun getActionViewFactory(): ActionViewFactory = ActionViewFactory(actionRegistry, actionResources)

    init {
        // the view providers of the actions build their definitions through it
        ViewDefinitionFactory.factory = DefaultViewDefinitionFactory()
    }
}
