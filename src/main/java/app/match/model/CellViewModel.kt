/*
 * Presents a matched data object as a cell-type match view model with an optional label. It takes
 * the picture URL and name from the object and reports view type 2.
 */
package app.match.model

import com.selbero.azimov.model.DataObject

open class CellViewModel(dataObject: DataObject, label: String?) : BaseMatchViewModel(dataObject) {


    val label: String?

    override val type: MatchViewModel.Type
        get() = MatchViewModel.Type.CELL

    init {
        this.label = label
    }

    /** The picture of the matched object. */
    val imageUrl: String?
        get() = dataObject.getPictureUrl(com.selbero.azimov.Controller.getAppContext())

    /** The matched object's name. */
    fun getTitle(): String? = dataObject.name()

    override val viewType: Int
        get() = 2
}
