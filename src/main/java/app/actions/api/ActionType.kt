/*
 * Identifies a kind of action; the registry requires each name to belong to only one type.
 */
package app.actions.api

interface ActionType {

    val name: String

}
