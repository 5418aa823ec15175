package app.schedule.api.domain.model

import core.model.ObjectIdentifier

/**
 * A value one extension (data extension, recommendations...) attaches to an object; [value] is
 * null when the extension has nothing for that object. [id] and [key] read [objectId] and
 * [extensionName].
 */
data class ExtraData(val objectId: ObjectIdentifier, val extensionName: String, val value: Any?) {
    val id: ObjectIdentifier
        get() = objectId

    val key: String
        get() = extensionName
}
