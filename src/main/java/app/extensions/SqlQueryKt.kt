/*
 * Runs a SqlQuery's SQL text and bound arguments through SQLCipher rawQuery.
 */
package app.extensions

import com.selbero.azimov.util.SqlQuery
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

fun SQLiteDatabase.rawQuery2(query: SqlQuery): Cursor = rawQuery(query.sql, query.sqlArgs)
