/*
 * Maps an identifier to its bare id string, without quoting.
 */
package app.registration.feature.data.local

import core.model.ObjectIdentifier

internal object RegistrationIdExtractor : (ObjectIdentifier) -> String {
    override fun invoke(it: ObjectIdentifier): String = it.id
}
