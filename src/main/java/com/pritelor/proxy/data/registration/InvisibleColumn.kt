package com.pritelor.proxy.data.registration

import com.selbero.azimov.objecttype.Visibility

/**
 * The Invisible column
 */
object InvisibleColumn {

    /**
     * Get the invisible column value
     *
     * @return the value
     */
    val invisibleColumnValue: Int = Visibility.invisible.dbColumnValue

}
