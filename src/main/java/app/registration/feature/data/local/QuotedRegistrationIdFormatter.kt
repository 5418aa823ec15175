/*
 * Turns an identifier into its id in single quotes, so abc becomes 'abc'.
 */
package app.registration.feature.data.local

import core.model.ObjectIdentifier

internal object QuotedRegistrationIdFormatter : (ObjectIdentifier) -> String {
    override fun invoke(it: ObjectIdentifier): String = "'${it.id}'"
}
