package com.pritelor.proxy.data.registration

import com.selbero.azimov.model.userData.TableDefinition

/**
 * A table definition for the registration table.
 */
object RegistrationTable : TableDefinition {

    /**
     * Returns the table name
     *
     * @return the table name
     */
    override val tableName: String
        get() = "registration"

    /**
     * Returns the columns of this table
     *
     * @return the columns
     */
    val columns = arrayOf(
        "id",
        "type",
        "status"
    )

    /**
     * Returns a SQL for create table
     *
     * @return the SQL for create table
     */
    override val createTableSql: String
        get() = "CREATE TABLE registration (\n'id' TEXT,\n'type' TEXT,\n'status' INTEGER,\nPRIMARY KEY (\"type\", \"id\"))\n"
            .replace('\n', ' ')


    /**
     * Version of the table
     *
     * @return the current version
     */
    override val version: Int = 0

    /**
     * Returns a list of columns that have been added in that version
     *
     * @return a list of columns
     */
    override fun getColumnsForVersion(columnVersion: Int): List<String> {
        // The table has no columns added after creation: every version yields an empty list, and
        // createTableSql defines all three columns with (type, id) as the primary key.
        return ArrayList()
    }
}
