package app.schedule.domain

import core.model.ObjectType

/**
 * Object type of the gap items the schedule inserts between nested sessions.
 */
val GAP_TYPE = ObjectType("gap")

/**
 * Object type of regular sessions.
 */
val SESSION_TYPE = ObjectType("session")

/**
 * The object types of schedule objects: sessions and the categories and venues they are linked to.
 */
object SessionObjectTypes {
    val CATEGORY = ObjectType("category")

    val VENUE = ObjectType("venue")

    val privateSession = app.util.privateSession

    val inviteSession = app.util.inviteSession

    fun session() = SESSION_TYPE
}
