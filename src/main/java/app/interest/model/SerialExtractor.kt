/*
 * Returns an ObjectIdentifier's id; SessionInterestsFlow uses it to build serial lists.
 */
package app.interest.model

import core.model.ObjectIdentifier

object SerialExtractor{
    fun serialOf( it : ObjectIdentifier) = it.id
}
