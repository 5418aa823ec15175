package com.pritelor.registration.feature.data.local

import android.database.Cursor
import core.model.ObjectIdentifier
import core.model.ObjectType

/**
 * Reads a registration row's object (columns id, status, type, as UserDataRegistrationSource
 * selects them; the type as its stored name).
 */
object RegistrationMapper {
    fun map(cursor: Cursor): ObjectIdentifier = ObjectIdentifier(ObjectType(cursor.getString(2)), cursor.getString(0))
}
