/*
 * Maps each share action state to a view definition. Empty gets the shared empty view and Loading
 * gets a placeholder. Loaded and Invoked both get the same standard element, with the share icon
 * and ShareMessages' subject as its label. The when has no else branch, so any new state must be
 * added here.
 */
package app.share.action.view

import android.content.Context
import app.actions.api.ActionViewStyle
import app.actions.api.ViewDefinitionProvider
import app.actions.api.view.ActionElementViewDefinition as ViewDefinition
import app.actions.api.view.ViewDefinitionFactory
import app.actions.api.view.ViewDefinitionStyle
import app.actions.api.view.common.createEmptyView
import app.share.action.data.ShareActionModel
import app.share.action.data.ShareActionModel.ShareActionState
import com.selbero.azimov.R
import app.share3.ShareMessages

class ShareActionViewFactory(
    private val context: Context,
    private val semantics: ShareMessages,
    private val factory: ViewDefinitionFactory = ViewDefinitionFactory.factory
) : ViewDefinitionProvider<ShareActionModel> {

  override fun createViewDefinition(action: ShareActionModel, actionViewStyle: ActionViewStyle): ViewDefinition {
    return when (action.state) {
      ShareActionState.Empty -> createEmptyView(action, actionViewStyle)
      ShareActionState.Loading -> factory.placeholder(action, actionViewStyle)
      ShareActionState.Invoked, ShareActionState.Loaded -> factory.standard(context, action, actionViewStyle, ViewDefinitionStyle(icon = R.drawable.ic_share_action, label = semantics.getShareSubject()))
    }
  }

}
