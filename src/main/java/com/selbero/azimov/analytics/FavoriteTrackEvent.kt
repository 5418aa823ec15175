/*
 * Builds the analytics payload for a favorite toggle, with a fixed versioned event name and
 * parameters that describe the object and its new state.
 */
package com.selbero.azimov.analytics

import app.sequence.AnalyticsPayload
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.canonicalType as canonicalTypeName

class FavoriteTrackEvent(
    private val dataObject: DataObject,
    private val favorited: Boolean
) : AnalyticsPayload {

    override val name: String get() = "favorite_toggle.v1"

    /**
     * A new map is built on every read, so it always reflects the object's current values.
     */
    override val params: Map<String, Any?> get() {
        val params = mutableMapOf<String, Any?>()

        params["favoriteType"] = "favorite"
        params["objectType"] = dataObject.canonicalTypeName()
        params["objectSubType"] = dataObject.objectSubType()
        params["objectId"] = dataObject.objectId()
        params["title"] = dataObject.name()
        // The new state goes out as 1 for favorited and 0 for unfavorited.
        params["value"] = if (favorited) 1 else 0
        return params
    }

}
