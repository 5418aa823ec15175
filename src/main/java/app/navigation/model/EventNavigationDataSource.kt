package app.navigation.model

import android.database.Cursor
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.model.AppContext
import io.reactivex.Flowable
import net.sqlcipher.database.SQLiteDatabase

/**
 * The side menu as the event database holds it: its tables navigation_section, navigation and
 * navigation_roles, each read when subscribed to. Sections and items are those for this platform
 * (an empty device, or "android"), in their sort order. Without an open database all three are
 * empty.
 *
 * @param database gives the open event database, or null
 */
class EventNavigationDataSource @JvmOverloads constructor(
    private val database: () -> SQLiteDatabase? = { AppContext.getDatabase() }
) : NavigationDataSource {

    override val sections: Flowable<NavigationSection>
        get() = read(NavigationSectionTable.tableName, NavigationSectionTable.columns,
            NavigationSectionTable.device, NavigationSectionTable.sortOrder) { cursor ->
            NavigationSection(
                id = cursor.getInt(NavigationSectionTable.serialIndex),
                title = cursor.getString(NavigationSectionTable.nameIndex) ?: "",
                pinned = cursor.getInt(NavigationSectionTable.pinnedIndex) != 0
            )
        }

    override val roles: Flowable<NavigationRole>
        get() = read(NavigationRoleTable.tableName, NavigationRoleTable.columns, null, null) { cursor ->
            NavigationRole(
                id = cursor.getInt(NavigationRoleTable.idIndex),
                navigationItemId = cursor.getInt(NavigationRoleTable.navigationIdIndex),
                roleId = cursor.getInt(NavigationRoleTable.roleIdIndex)
            )
        }

    override val items: Flowable<NavigationItem>
        get() = read(NavigationItemTable.tableName, NavigationItemTable.columns,
            NavigationItemTable.device, NavigationItemTable.sortOrder) { cursor ->
            NavigationItem(
                id = cursor.getInt(NavigationItemTable.serialIndex),
                sectionId = cursor.getInt(NavigationItemTable.sectionRefIndex),
                icon = cursor.getString(NavigationItemTable.iconIndex) ?: "",
                title = cursor.getString(NavigationItemTable.titleIndex) ?: "",
                linkUri = MessageArguments.parse(cursor.getString(NavigationItemTable.linkUrlIndex) ?: ""),
                options = cursor.getString(NavigationItemTable.optionsIndex) ?: ""
            )
        }

    private fun <T> read(
        table: String,
        columns: Array<String>,
        deviceColumn: String?,
        orderColumn: String?,
        map: (Cursor) -> T
    ): Flowable<T> = Flowable.defer {
        val db = database()?.takeIf { it.isOpen } ?: return@defer Flowable.empty<T>()
        val selection = deviceColumn?.let { "$it IS NULL OR $it = '' OR $it = ?" }
        val args = deviceColumn?.let { arrayOf(DEVICE) }
        val rows = ArrayList<T>()
        db.query(table, columns, selection, args, null, null, orderColumn).use { cursor ->
            while (cursor.moveToNext()) {
                rows.add(map(cursor))
            }
        }
        Flowable.fromIterable(rows)
    }

    companion object {
        /** The device value of the rows meant for this platform. */
        const val DEVICE = "android"
    }
}
