package app.match.model

import com.selbero.azimov.model.DataObject
import com.selbero.azimov.objecttype.ObjectType

/**
 * One recommended object as the matches list shows it: a cell (a row), a tile (half a row) or a
 * tag card, of its data object.
 */
interface MatchViewModel {

    enum class Type {
        CELL, TILE, TAG;

        companion object {
            /**
             * The type a recommendation's kind names (its name, any case); a kind the list has no
             * view of ("connection"...) shows as a cell.
             */
            @JvmStatic
            fun fromString(kind: String?): Type = values().firstOrNull { it.name.equals(kind, ignoreCase = true) } ?: CELL
        }
    }

    val type: Type

    /** The view the list shows the model with (one per type). */
    val viewType: Int

    val dataObject: DataObject

    val dataObjectType: ObjectType

    /** The object's serial as text. */
    val serial: String

    /** True when the model stands for a real object, not a filler of a row. */
    val isSerialized: Boolean

    val tags: Collection<String>

    /** The share of a section's row the model takes (see [MatchSection.capacity]). */
    fun spanSize(): Int

    fun getId(): String = serial
}
