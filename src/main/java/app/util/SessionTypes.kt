package app.util

import core.model.ObjectType

/**
 * Object type representing private sessions
 */
val privateSession = ObjectType("private_session")

/**
 * Object type representing invite only sessions
 */
val inviteSession = ObjectType("invite_session")
