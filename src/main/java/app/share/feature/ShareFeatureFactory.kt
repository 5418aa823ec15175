package app.share.feature

import android.content.Context
import app.actions.api.ActionFilter
import app.actions.api.ActionLoader
import app.actions.api.ActionProcessor
import app.actions.api.ActionProvider
import app.actions.api.ActionProviderUtils
import app.actions.api.ActionTakeOver
import app.actions.api.ActionType
import app.actions.api.ViewDefinitionProvider
import app.share2.ShareComponent
import app.share.action.data.ShareActionModel
import app.share.action.data.ShareActionSource
import app.share.action.domain.ShareActionToggler
import app.share.action.view.ShareActionTakeOverRender
import app.share.action.view.ShareActionViewFactory

/**
 * Supplies the share action parts to the action registry. Each getter builds a new object per
 * call.
 */
class ShareFeatureFactory(private val context: Context, private val shareComponent: ShareComponent):
        ActionProvider<ShareActionModel> {

    override fun getType(): ActionType {
        return ShareFeatureType
    }

    override fun getViewProvider(): ViewDefinitionProvider<ShareActionModel> {
        // The style comes from the component, so an override of createShareStyle applies here too.
        return ShareActionViewFactory(context, shareComponent.createShareStyle())
    }

    override fun getTakeOver(): ActionTakeOver<ShareActionModel> {
        return ShareActionTakeOverRender(context, shareComponent)
    }

    override fun getLoader(): ActionLoader<ShareActionModel> {
        return ShareActionSource()
    }

    override fun getProcessor(): ActionProcessor<ShareActionModel> {
        return ShareActionToggler()
    }

    override fun getFilter(): ActionFilter? {
        // The filter is derived from this provider by ActionProviderUtils and may be null.
        return ActionProviderUtils.createFilter(this)
    }
}
