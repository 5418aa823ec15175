package com.selbero.azimov.model.table

/**
 * A table that the app creates in one of its own databases: its name, schema version, create
 * statement and the statements that bring an older version up to date.
 */
interface TableDefinition {
    fun getTableName(): String

    fun getVersion(): Int

    fun getUpgradeQueries(int: Int): List<String>

    fun getCreateStatement(): String
}
