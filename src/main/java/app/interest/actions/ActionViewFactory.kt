/*
 * Picks a view definition for an interest action. A CannotBeInterested status is checked first,
 * then a StandardAction kind gets a placeholder. Any other action gets an icon style built from
 * its kind and status, which goes to a progress view for disabled actions and to a full view
 * otherwise.
 */
package app.interest.actions

import android.content.Context
import app.actions.api.ActionViewStyle
import app.actions.api.ViewDefinitionProvider
import app.actions.api.view.ActionElementViewDefinition as ViewDefinition
import app.actions.api.view.ViewDefinitionFactory
import app.actions.api.view.ViewDefinitionStyle
import app.actions.api.view.defaults.createCannotBeInterestedView
import com.selbero.azimov.R
import app.interest.actions.config.InterestActionConfig
import app.interest.actions.kind.DisabledAction
import app.interest.actions.kind.StandardAction
import app.interest.actions.model.InterestAction
import app.interest.model.InterestStatus

/**
 * The class is open and createIconParams is protected open, so subclasses can change icons and
 * labels while keeping the order in which createViewDefinition picks a view.
 */
open class ActionViewFactory(
    private val context: Context,
    private val config: InterestActionConfig,
    private val factory: ViewDefinitionFactory = ViewDefinitionFactory.create()
) :
    ViewDefinitionProvider<InterestAction> {

    override fun createViewDefinition(
        action: InterestAction,
        actionViewStyle: ActionViewStyle
    ): ViewDefinition {

        val interest = action.interest

        // Objects that can't be interested in get their own view
        if (interest.status == InterestStatus.CannotBeInterested) {
            // This is checked before the kind, so a disabled or standard action on such an object
            // still gets this view.
            return action.createCannotBeInterestedView(actionViewStyle)
        }

        if (action.kind == StandardAction) {
            // The kind is compared with ==, so only a kind equal to StandardAction takes this
            // path, and no icon parameters are built for it.
            return factory.createPlaceholderView(action, actionViewStyle)
        }

        // The style is built once and used by both remaining branches.
        val iconParams = createIconParams(action)

        return when (action.kind) {
            is DisabledAction -> factory.createProgressView(action, actionViewStyle, iconParams)
            else -> factory.createView(
                context,
                action,
                actionViewStyle,
                iconParams
            )
        }
    }

    protected open fun createIconParams(action: InterestAction): ViewDefinitionStyle {
        val type = action.objectIdentifier.type.name

        // This is checked before the status, so a disabled action shows the not-interested icon
        // and the disabled label whatever its status is.
        if (action.kind is DisabledAction) {
            return ViewDefinitionStyle(
                R.drawable.ic_interest_not_interested,
                config.disabledLabel()
            )
        }

        // A null status falls to else. So would CannotBeInterested, but createViewDefinition has
        // already returned for that status.
        return when (action.interest.status) {
            InterestStatus.Interested -> ViewDefinitionStyle(
                R.drawable.ic_interest_interest,
                config.interestedLabel(type),
                active = true
            )

            // Locked is drawn active but not enabled, and it is the only style here that sets
            // enabled = false.
            InterestStatus.Locked -> ViewDefinitionStyle(
                R.drawable.ic_interest_locked,
                config.lockedLabel(type),
                enabled = false,
                active = true
            )

            // NotInterested and all other statuses default to not-interested icon
            else -> ViewDefinitionStyle(
                R.drawable.ic_interest_not_interested,
                config.notInterestedLabel(type)
            )
        }
    }
}
