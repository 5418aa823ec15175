package app.schedule.api.data.model

import core.model.ObjectType

/**
 * One data_extensions row: the object serial it extends, the extension name (key), its raw value
 * and the object's type.
 */
data class DataExtensionModel(
    val id: String,
    val extensionName: String,
    val value: String?,
    val type: ObjectType
)
