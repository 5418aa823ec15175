package app.interest.model

import core.model.ObjectIdentifier

/**
 * The object to express interest in, or not.
 */
data class Interest(
    val objectIdentifier: ObjectIdentifier,
    val status: InterestStatus? = null
)
