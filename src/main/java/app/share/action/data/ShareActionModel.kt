package app.share.action.data

import app.actions.api.ActionModel
import app.actions.api.ActionType
import app.share.feature.ShareFeatureType
import core.model.ObjectIdentifier

/**
 * The share action of one object, with the state its button is drawn in.
 */
data class ShareActionModel(val objectIdentifier: ObjectIdentifier, val state: ShareActionState) : ActionModel {

    override val type: ActionType
        get() = ShareFeatureType

    override val payload: ObjectIdentifier
        get() = objectIdentifier

    /**
     * Loading until the object is known; Empty when it can't be shared; Loaded when it can;
     * Invoked once tapped, until the share is shown.
     */
    enum class ShareActionState {
        Empty, Loading, Loaded, Invoked
    }
}
