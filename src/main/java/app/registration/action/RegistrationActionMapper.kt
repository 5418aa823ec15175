/*
 * Maps a registration action model to the view definition the actions framework draws.
 * createViewDefinition picks the kind of view from the action state and registration status. It
 * checks errors first, then the unset placeholder, then chooses a progress or standard button. For
 * the button cases, buildButtonState supplies the icon and label, taking labels from the injected
 * config and padding from the shared action resources.
 */
package app.registration.action

import android.content.Context
import app.actions.ActionComponent
import app.actions.api.ActionViewStyle
import app.actions.api.ViewDefinitionProvider
import app.actions.api.view.ActionResources
import app.actions.api.view.ActionElementViewDefinition as ViewDefinition
import app.actions.api.view.ViewDefinitionFactory
import app.actions.api.view.ViewDefinitionStyle
import app.actions.api.view.error.ErrorViewDefinitions
import app.registration.action.domain.RegistrationActionConfig
import app.registration.action.model.RegistrationActionModel
import com.selbero.azimov.R
import com.pritelor.registration.api.RegistrationStatus
import core.product.Product
import registration.action.RegistrationActionState

open class RegistrationActionMapper(
    private val context: Context,
    private val config: RegistrationActionConfig,
    private val factory: ViewDefinitionFactory = ViewDefinitionFactory.factory
) : ViewDefinitionProvider<RegistrationActionModel> {

    /**
     * Resolved once, when the mapper is built, from the app-wide Product component, and used only
     * for the wait-listed padding.
     */
    private val resourceProvider: ActionResources =
        Product.getInstance().getAppComponent(ActionComponent::class)
            .actionResources

    override fun createViewDefinition(
        action: RegistrationActionModel,
        actionViewStyle: ActionViewStyle
    ): ViewDefinition {
        // Branch order matters: a CannotRegister status yields the error view even while the state
        // is Loading or Unset, because it is tested before the state checks.
        return when {
            // An Error state shows the error view only when no status is known; an Error with a
            // known status falls through to the normal button for that status.
            action.state is RegistrationActionState.Error && action.registration.status == null -> {
                ErrorViewDefinitions.createErrorView(action, actionViewStyle)
            }
            action.registration.status == RegistrationStatus.CannotRegister -> {
                ErrorViewDefinitions.createErrorView(action, actionViewStyle)
            }
            // Unset gets a placeholder, and no button style is built.
            action.state == RegistrationActionState.Unset -> {
                factory.placeholder(action, actionViewStyle)
            }
            else -> {
                // Built before splitting on Loading so that the progress view carries the
                // registering label too.
                val viewStyle = buildButtonState(action)
                when (action.state) {
                    is RegistrationActionState.Loading -> {
                        factory.progress(action,
                            actionViewStyle,
                            viewStyle)
                    }
                    else -> {
                        factory.standard(context,
                            action,
                            actionViewStyle,
                            viewStyle)
                    }
                }
            }
        }
    }

    /**
     * Loading overrides status: it always uses the register icon with the registering label, and
     * otherwise the status decides. It is open so that a subclass can change the styles.
     */
    protected open fun buildButtonState(action: RegistrationActionModel): ViewDefinitionStyle {
        return when (action.state) {
            is RegistrationActionState.Loading -> {
                ViewDefinitionStyle(R.drawable.ic_registration_register,
                    config.registeringLabel)
            }
            else -> when (action.registration.status) {
                RegistrationStatus.Registered -> {
                    ViewDefinitionStyle(R.drawable.ic_registration_unregister,
                        config.unregisterLabel,
                        appliedAlpha = true)
                }
                RegistrationStatus.WaitListAvailable -> {
                    ViewDefinitionStyle(R.drawable.ic_registration_waitlist_available,
                        config.waitListAvailableLabel)
                }
                RegistrationStatus.WaitListed -> {
                    ViewDefinitionStyle(R.drawable.ic_registration_waitlisted,
                        config.waitListedLabel,
                        padding = resourceProvider.paddingSmall(context),
                        appliedAlpha = true)
                }
                RegistrationStatus.Mandatory -> {
                    ViewDefinitionStyle(R.drawable.ic_registration_mandatory,
                        config.mandatoryLabel,
                        tint = false)
                }
                RegistrationStatus.Invited -> {
                    ViewDefinitionStyle(R.drawable.ic_registration_register,
                        config.invitedLabel)
                }
                else -> {
                    // NotRegistered, a null status and any status not listed above get the default
                    // register button; CannotRegister never reaches here from
                    // createViewDefinition.
                    ViewDefinitionStyle(R.drawable.ic_registration_register,
                        config.registerLabel)
                }
            }
        }
    }
}
