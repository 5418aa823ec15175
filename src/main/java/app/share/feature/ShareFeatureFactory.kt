/*
 * Plugs the share action into the actions API by supplying its type, view factory, takeover
 * renderer, loader, processor and filter. The view, takeover, loader and processor getters
 * construct a new object on every read, so two reads give distinct instances. The view factory and
 * takeover renderer both draw on the ShareComponent passed in.
 */
package app.share.feature

import android.content.Context
import app.actions.api.ActionFilter
import app.actions.api.ActionLoader
import app.actions.api.ActionProcessor
import app.actions.api.ActionProvider
import app.actions.api.createFilter
import app.actions.api.ActionTakeOverRender as ActionTakeOver
import app.actions.api.ActionType
import app.actions.api.ViewDefinitionProvider
import app.share2.ShareComponent
import app.share.action.data.ShareActionModel
import app.share.action.data.ShareActionSource
import app.share.action.domain.ShareActionToggler
import app.share.action.view.ShareActionTakeOverRender
import app.share.action.view.ShareActionViewFactory

class ShareFeatureFactory(private val context: Context, private val shareComponent: ShareComponent):
        ActionProvider<ShareActionModel> {

    override val type: ActionType get() {
        return ShareFeatureType
    }

    /**
     * Asks the component for a new share style on each read.
     */
    override val viewProvider: ViewDefinitionProvider<ShareActionModel> get() {
        return ShareActionViewFactory(context, shareComponent.createShareStyle())
    }

    override val takeOver: ActionTakeOver<ShareActionModel> get() {
        return ShareActionTakeOverRender(context, shareComponent)
    }

    override val loader: ActionLoader<ShareActionModel> get() {
        return ShareActionSource()
    }

    override val processor: ActionProcessor<ShareActionModel> get() {
        return ShareActionToggler()
    }

    /**
     * Nullable per the interface; here it is the result of the createFilter helper, called with no
     * arguments.
     */
    override val filter: ActionFilter? get() {
        return createFilter()
    }
}
