package app.interest.actions.model

import app.actions.api.ActionModel
import app.actions.api.ActionType
import app.interest.actions.kind.InterestActionKind
import app.interest.model.Interest
import core.model.ObjectIdentifier

/**
 * The interest action of one object: its interest (status) and the kind its button shows.
 */
data class InterestAction(
    val interest: Interest,
    val kind: InterestActionKind? = null
) : ActionModel {

    val objectIdentifier: ObjectIdentifier
        get() = interest.objectIdentifier

    override val type: ActionType
        get() = InterestActionType

    override val payload: ObjectIdentifier
        get() = objectIdentifier

    object InterestActionType : ActionType {
        override val name: String = "interest"
    }
}
