package app.schedule.api.domain

import app.schedule.api.data.model.DataExtensionModel
import app.schedule.api.domain.model.ExtraData

/**
 * Turns the raw data extension rows stored under one extension name into extra data.
 */
interface DataExtensionUseCase {
    fun getExtraData(models: List<DataExtensionModel>): List<ExtraData>
}
