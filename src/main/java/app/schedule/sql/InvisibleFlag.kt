/*
 * Holds the database value that marks a row invisible, taken from Visibility.invisible.
 */
package app.schedule.sql

import com.selbero.azimov.objecttype.Visibility

internal object InvisibleFlag {

    val value = Visibility.invisible.dbColumnValue
}
