/*
 * Defines two shared ObjectType values, each built from a fixed name.
 */
package app.data.util

import core.model.ObjectType

val privateSession = ObjectType("private_session")
val inviteSession = ObjectType("invite_session")
