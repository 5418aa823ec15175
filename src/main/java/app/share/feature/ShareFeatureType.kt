/*
 * A singleton action type whose name is always "share".
 */
package app.share.feature

import app.actions.api.ActionType

object ShareFeatureType : ActionType {
    private var typeName: String = "share"

    init {
        typeName = "share"
    }

    override val name: String get() {
        return typeName
    }
}
