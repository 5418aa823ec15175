/*
 * Loads raw extension data for a set of object ids from the repository and turns it into ExtraData
 * through the registered extension use cases. Every pair of id and registered extension name
 * starts as a placeholder with null data, which is replaced when that extension returns data for
 * it.
 */
package app.schedule.domain

import core.model.ObjectIdentifier
import app.schedule.api.domain.DataExtensionUseCase
import app.schedule.api.domain.ExtraDataSource
import app.schedule.api.domain.model.ExtraData
import app.schedule.data.ScheduleRepository
import io.reactivex.Observable

class DataExtensionExtraDataSource(private val dataExtensions: Map<String, DataExtensionUseCase>, private val repo: ScheduleRepository): ExtraDataSource {

    /**
     * One repository query covers all registered extension names; the mapping below reruns on each
     * emission, and duplicate ids collapse into one placeholder key.
     */
    override fun getExtraData(ids: List<ObjectIdentifier>): Observable<List<ExtraData>>
        = repo.getAllExtraData(dataExtensions.keys.toList(), ids)
            .toObservable()
            .map { extensionList ->
                val results = ids
                    .flatMap { id ->
                        dataExtensions.keys.map { extensionName ->
                            ExtraData(id, extensionName, null)
                        }
                    }.associate { (it.objectId to it.extensionName) to it }
                    .toMutableMap()

                // Example: raw rows named a, a, b give groups a with two rows and b with one; a
                // name with no registered use case is skipped by the safe call.
                val groupedExtensionData = extensionList
                    .groupBy { rawExtensionData -> rawExtensionData.extensionName }

                // Each extension only receives the raw data recorded under its own name
                groupedExtensionData.keys
                    .forEach { extensionName ->
                        dataExtensions[extensionName]
                            ?.getExtraData(groupedExtensionData[extensionName] ?: listOf())
                            ?.forEach { extraData -> results[extraData.objectId to extraData.extensionName] = extraData }
                    }

                // Order follows the placeholder map: ids in input order, each with extensions in
                // key order; results under keys outside the placeholders are appended.
                results.values.toList()
            }
}
