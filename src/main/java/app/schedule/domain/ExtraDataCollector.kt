/*
 * Folds a batch of ExtraData entries into a per-id key-value map, changing and returning the same
 * map.
 */
package app.schedule.domain

import app.schedule.api.domain.model.ExtraData
import core.model.ObjectIdentifier

internal object ExtraDataCollector {
    fun addExtraData(extraDataMap: MutableMap<ObjectIdentifier, MutableMap<String, Any>>, extraDataList: List<ExtraData>): MutableMap<ObjectIdentifier, MutableMap<String, Any>> {
        extraDataList.forEach {
            with(extraDataMap[it.id] ?: mutableMapOf<String, Any>().also { map -> extraDataMap[it.id] = map }) {
                // A null value deletes that key instead of storing it.
                it.value?.let { value -> this[it.key] = value } ?: remove(it.key)
            }
        }
        return extraDataMap
    }
}
