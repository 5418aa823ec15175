/*
 * Describes the SQLite registration table for the app's table framework: its name, columns, create
 * statement and versioning.
 */
package app.registration.feature.data.local

import com.selbero.azimov.model.table.TableDefinition

object RegistrationTable : TableDefinition {

    private val COLUMNS: Array<String>

    init {
        COLUMNS = arrayOf(
                "id",
                "type",
                "status"
        )
    }

    override fun getTableName(): String {
        return "registration"
    }

    fun getColumns(): Array<String> {
        return COLUMNS
    }

    /**
     * Newlines become spaces so the statement is one line; the composite key on type and id lets
     * an id appear once per type.
     */
    override fun getCreateStatement(): String {
        return ("CREATE TABLE registration (\n" +
                "'id' TEXT,\n" +
                "'type' TEXT,\n" +
                "'status' INTEGER,\n" +
                "PRIMARY KEY (\"type\", \"id\"))\n").replace('\n', ' ')
    }

    /**
     * At version 0 there is nothing to upgrade, so the upgrade list is empty.
     */
    override fun getVersion(): Int {
        return 0
    }

    override fun getUpgradeQueries(version: Int): List<String> {
        return ArrayList()
    }

}
