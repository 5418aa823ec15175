/*
 * Builds the second version of the favorite-toggle analytics payload. It reports the new state as
 * the word favorite or unfavorite, plus a display type taken from the object's subtype when that
 * subtype has the et_ prefix. The params map is rebuilt from the wrapped object on every read.
 */
package com.selbero.azimov.analytics

import app.sequence.AnalyticsPayload
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.canonicalType as canonicalTypeName

class FavoriteTrackEventV2(
    private val dataObject: DataObject,
    private val favorited: Boolean
) : AnalyticsPayload {

    override val name: String get() = "favorite_toggle.v2"

    override val params: Map<String, Any?>
        get() = mutableMapOf<String, Any?>(
            "title" to dataObject.name(),
            "type" to getDataObjectType(),
            "action_value" to if (favorited) "favorite" else "unfavorite",
            "originalSerial" to dataObject.serial,
            "objectId" to dataObject.objectId(),
            "objectSubType" to dataObject.objectSubType()
        )

    // "et_" display types use the part after the first underscore, with underscores as spaces
    private fun getDataObjectType(): String {
        val eventNameBuilder = StringBuilder()

        // A null subtype becomes empty, fails the prefix test and falls back to the canonical type
        // name.
        val displayType = dataObject.objectSubType().orEmpty()

        if (displayType.startsWith("et_")) {
            // The first underscore is always the one in the prefix, so for et_speaker_session the
            // index is 2 and the result is speaker session.
            val underscoreIndex = displayType.indexOf("_")

            // A subtype of just et_ gives an empty type name.
            var etTypeName = displayType.substring(underscoreIndex + 1)
            etTypeName = etTypeName.replace("_", " ")
            eventNameBuilder.append(etTypeName)
        } else {
            eventNameBuilder.append(dataObject.canonicalTypeName())
        }

        return eventNameBuilder.toString()
    }
}
