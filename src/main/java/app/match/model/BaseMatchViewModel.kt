package app.match.model

import com.selbero.azimov.model.DataObject
import com.selbero.azimov.objecttype.ObjectType

/** A match of a data object: a full row, serialized when the object has a serial (a filler has "-1"). */
abstract class BaseMatchViewModel(override val dataObject: DataObject) : MatchViewModel {

    override val dataObjectType: ObjectType
        get() = dataObject.objectType

    override val serial: String
        get() = dataObject.serial.toString()

    override val isSerialized: Boolean
        get() = dataObject.serial >= 0

    override val tags: Collection<String>
        get() = emptyList()

    override fun spanSize(): Int = MatchSection.CAPACITY
}
