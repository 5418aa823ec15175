package app.match.model

import com.selbero.azimov.model.DataObject

/** A match shown as a tile: half a row, with the phrase that says why. */
open class TileViewModel(dataObject: DataObject, val label: String?) : BaseMatchViewModel(dataObject) {

    override val type: MatchViewModel.Type
        get() = MatchViewModel.Type.TILE

    override val viewType: Int
        get() = 1

    override fun spanSize(): Int = 1
}
