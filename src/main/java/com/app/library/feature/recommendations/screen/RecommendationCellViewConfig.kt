package com.app.library.feature.recommendations.screen

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * What a match cell shows: the subtypes whose entities show their thumbnail and those that show a
 * rating (CONFIG_matches_entity_thumbnail_subtypes, CONFIG_matches_rating_subtypes), and whether
 * the star, a session's time and venue and the phrase show (CONFIG_matches_show_*, shown by default).
 */
open class RecommendationCellViewConfig {

    open val entityThumbnailSubtypes: List<String>
        get() = Settings.getStringArrayOr("CONFIG_matches_entity_thumbnail_subtypes", arrayOf()).toList()

    open val ratingSubtypes: List<String>
        get() = Settings.getStringArrayOr("CONFIG_matches_rating_subtypes", arrayOf()).toList()

    open val showFavorite: Boolean
        get() = Settings.getBoolean2("CONFIG_matches_show_favorite", true)

    open val showTime: Boolean
        get() = Settings.getBoolean2("CONFIG_matches_show_time", true)

    open val showVenue: Boolean
        get() = Settings.getBoolean2("CONFIG_matches_show_venue", true)

    open val showPhrase: Boolean
        get() = Settings.getBoolean2("CONFIG_matches_show_phrase", true)

    open val ratingDrawable: Drawable?
        get() = ContextCompat.getDrawable(Controller.getAppContext(), R.drawable.ic_match_rating)
}
