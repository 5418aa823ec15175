package com.selbero.azimov.analytics

import com.pritelor.analytics2.domain.TrackEvent
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.canonicalTypeName

class FavoriteTrackEventV2(
    private val dataObject: DataObject,
    private val favorited: Boolean
) : TrackEvent {

    override val name: String get() = "favorite_toggle.v2"

    /**
     * A new map is built on every read.
     */
    override val properties: Map<String, Any?>
        get() = mutableMapOf<String, Any?>(
            "title" to dataObject.name(),
            "type" to getDataObjectType(),
            "action_value" to if (favorited) "favorite" else "unfavorite",
            "originalSerial" to dataObject.serial,
            "objectId" to dataObject.id,
            "objectSubType" to dataObject.detailDisplayType
        )

    // "et_" display types use the part after the first underscore, with underscores as spaces
    private fun getDataObjectType(): String {
        val eventNameBuilder = StringBuilder()

        val displayType = dataObject.detailDisplayType

        if (displayType.startsWith("et_")) {
            // The prefix matched, so this index is always 2. For example, "et_poster_session"
            // becomes "poster session".
            val underscoreIndex = displayType.indexOf("_")

            var etTypeName = displayType.substring(underscoreIndex + 1)
            etTypeName = etTypeName.replace("_", " ")
            eventNameBuilder.append(etTypeName)
        } else {
            eventNameBuilder.append(dataObject.canonicalTypeName())
        }

        return eventNameBuilder.toString()
    }
}
