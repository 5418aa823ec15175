package com.selbero.azimov.model.registry

import com.selbero.azimov.model.AppContext

/**
 * The details display types whose favourites are registrations: those of the event database's
 * sessions that have a registration requirement.
 */
class FavoriteTypeRegistry private constructor() {

    /** True when a session of the display type (none: no display type) requires a registration. */
    fun isEnabled(displayType: String?): Boolean {
        val db = AppContext.getDatabase() ?: return false
        return db.rawQuery("SELECT 1 FROM event WHERE registration_requirement <> 0 AND IFNULL(details_display_type, '') = ? LIMIT 1",
            arrayOf(displayType.orEmpty())).use { it.moveToFirst() }
    }

    companion object {
        private val INSTANCE = FavoriteTypeRegistry()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
