/*
 * Analytics event for expanding or collapsing a description. It is named by direction and carries
 * the data object's identifying fields.
 */
package app.sections.description

import app.sequence.AnalyticsPayload
import com.selbero.azimov.model.DataObject

class DescriptionToggleAction(private val expand: Boolean,
                              private val dataObject: DataObject) : AnalyticsPayload {

    /**
     * expand true gives description_expand.v1 and false gives description_collapse.v1; both this
     * and params are recomputed on each access.
     */
    override val name: String get() {
        return if (expand) {
            "description_expand.v1"
        } else {
            "description_collapse.v1"
        }
    }

    override val params: Map<String, Any>? get() {
        return mapOf(
            "originalSerial" to dataObject.originalSerial(),
            "objectType" to dataObject.objectType(),
            "objectSubType" to dataObject.objectSubType(),
            "objectId" to dataObject.objectId(),
            "objectName" to dataObject.name()
        )
    }
}
