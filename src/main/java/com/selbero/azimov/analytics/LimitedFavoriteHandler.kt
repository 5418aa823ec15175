package com.selbero.azimov.analytics

import app.config.AppConfig
import com.selbero.azimov.detail.DefaultRow
import com.selbero.azimov.model.DataObject

/** The star of an object favourited in degrees, up to [limit]. */
open class LimitedFavoriteHandler(dataObject: DataObject) : DefaultRow(dataObject) {

    companion object {
        /** The number of favourite degrees (CONFIG_favorite_degree_max, 2 by default: off and on). */
        @JvmStatic
        val limit: Int get() = AppConfig.getFavoriteDegreeMax()
    }
}
