/*
 * Converts between MatchData records and match view models in both directions. fromMatches turns
 * each record's short object type and serial into a data object, builds a cell, tile or tag model
 * by kind, and keeps only serialized results. toMatches goes the other way, for serialized models
 * only. transformMatch rebuilds a model on a new data object. With sync enabled it uses the type's
 * serial from CursorHelper; otherwise it uses serial "-1" and wraps the result in
 * ViewModelWrapper. objectTypes only supplies the subtype written into outgoing records.
 */
package app.match.model

import app.recommend.filter.MatchData
import app.recommend.filter.MatchObjectType
import com.selbero.azimov.objecttype.ObjectType
import com.selbero.azimov.util.CursorHelper
import recommendations.app.RecommendationsSettings

class MatchViewModelMapper(
    private val config: RecommendationsSettings,
    private val objectTypes: List<MatchObjectType>
) {

    /**
     * Returns null when the short type resolves to ObjectType.INVALID or the kind matches none of
     * the three branches. Cell and tile models take the phrase as their label; tag models take the
     * tag list.
     */
    private fun fromMatch(match: MatchData): MatchViewModel? {
        val coreObjectType = ObjectType.getFromShortType(match.objectType.type)
        var result: MatchViewModel? = null
        if (ObjectType.INVALID != coreObjectType) {
            val dataObject = coreObjectType.getDataObjectFromSerial(match.id)
            val name = dataObject.name()
            when (MatchViewModel.Type.fromString(match.kind)) {
                MatchViewModel.Type.CELL -> result = CellViewModel(dataObject, match.phrase)
                MatchViewModel.Type.TILE -> result = TileViewModel(dataObject, match.phrase)
                MatchViewModel.Type.TAG -> result = TagViewModel(dataObject, match.tags)

            }
        }
        return result
    }

    private fun wrapUnserialized(match: MatchViewModel): MatchViewModel {
        // The input must be a cell, tile or tag model, because createViewModel returns null for
        // any other kind.
        return ViewModelWrapper(createViewModel(match.dataObjectType, "-1", match)!!)
    }

    private fun transformWithSerial(match: MatchViewModel): MatchViewModel? {
        val type = match.dataObjectType
        val serial = CursorHelper.getSerialForType(type)
        return createViewModel(type, serial, match)
    }

    fun toMatch(matchViewModel: MatchViewModel): MatchData? {
        var match: MatchData? = null
        // An unserialized model gives null here, and toMatches drops it.
        if (matchViewModel.isSerialized) {
            var label: String? = null
            if (matchViewModel is CellViewModel) {
                label = matchViewModel.label
            } else if (matchViewModel is TileViewModel) {
                label = matchViewModel.label
            }
            // The object type pairs the table's short type with the first configured subtype,
            // which is null when objectTypes is empty. The tags are copied into a new ArrayList.
            match = MatchData(
                matchViewModel.serial,
                MatchObjectType(
                    CursorHelper.getShortType(matchViewModel.dataObjectType.tableName),
                    getFirstSerial()
                ),
                matchViewModel.type.name,
                label,
                tags = ArrayList(matchViewModel.tags)
            )
        }
        return match
    }

    fun toMatches(matchViewModels: List<MatchViewModel>): List<MatchData> {
        return matchViewModels.mapNotNull {toMatch(it) }
    }

    fun transformMatch(match: MatchViewModel): MatchViewModel? {
        return if (config.isSyncEnabled) {
            transformWithSerial(match)
        } else {
            wrapUnserialized(match)
        }
    }

    private fun getFirstSerial(): String? {
        return objectTypes.firstOrNull()?.subtype
    }

    /**
     * The rebuilt model carries over only the source's label, with null turned into an empty
     * string. A tag model starts with an empty tag list.
     */
    private fun createViewModel(type: ObjectType, serial: String, match: MatchViewModel): MatchViewModel? {
        val dataObject = type.getDataObjectFromSerial(serial)
        return when (match) {
            is CellViewModel -> CellViewModel(dataObject, match.label ?: "")
            is TileViewModel -> TileViewModel(dataObject, match.label ?: "")
            is TagViewModel -> TagViewModel(dataObject, ArrayList())
            else -> null
        }
    }

    fun fromMatches(matches: List<MatchData>): List<MatchViewModel> {
        // Records that fail to map are dropped first, then every model that is not serialized.
        return matches.mapNotNull { fromMatch(it) }.filter{ it.isSerialized }
    }
}
