package app.match.model

import com.selbero.azimov.model.DataObject

/** A match shown as a card with the tags it shares with the user. */
open class TagViewModel(dataObject: DataObject, override val tags: List<String>) : BaseMatchViewModel(dataObject) {

    override val type: MatchViewModel.Type
        get() = MatchViewModel.Type.TAG

    override val viewType: Int
        get() = 3
}
