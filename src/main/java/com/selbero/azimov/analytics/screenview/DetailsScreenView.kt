/*
 * Names a details screen after the data object found in the navigation arguments and reports that
 * object's ids, subtype and name; path and title come straight from the arguments.
 */
package com.selbero.azimov.analytics.screenview

import android.app.Activity
import app.sequence.ScreenInfo as ScreenView
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.canonicalType as canonicalTypeName
import com.selbero.azimov.analytics.MessageArguments as Nav
import java.lang.ref.WeakReference

internal class DetailsScreenView(val nav: Nav,
                                 override val activity: WeakReference<Activity>) : ScreenView {

    /**
     * Resolved once on first use and cached, a null result included, so name and params always see
     * the same object.
     */
    private val dataObject: DataObject? by lazy { nav.dataObject() }

    override val name: String
        get() {
            return getEventName()
        }

    override val params: Map<String, Any?>
        get() {

            // All four keys are always present; each value is null when no data object was found.
            return mutableMapOf<String, Any?>().apply {
                this["objectId"] = dataObject?.objectId()
                this["externalId"] = dataObject?.externalId
                this["objectSubType"] = dataObject?.objectSubType()
                this["objectName"] = dataObject?.name()
            }
        }

    override val path: String
        get() {
            return nav.toPath(false)
        }

    override val title: String?
        get() {
            return nav.title
        }

    private fun getEventName(): String {
        // The return inside with leaves getEventName at once, so the elvis fallback is reached
        // only when dataObject is null, giving an empty name.
        return dataObject?.let {

            return with(StringBuilder()) {
                val displayType = it.objectSubType().orEmpty()

                when {
                    // "et_" types: the part after the first underscore, with spaces
                    displayType.startsWith("et_") -> {

                        // For subtype "et_keynote_talk", indexOf gives 2, substring(3) yields
                        // "keynote_talk", and the final name is "keynote talk details".
                        val extract = displayType.substring(displayType.indexOf("_") + 1)
                        append(extract.replace("_", " "))
                    }

                    else -> {
                        // A null or empty subtype also lands here, so the name falls back to the
                        // canonical type name.
                        append(it.canonicalTypeName())
                    }
                }

                append(" details")
                return@with toString()
            }
        } ?: ""
    }
}
